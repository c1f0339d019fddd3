/*
 * Supplies the API code to the file cache by asking the session manager for a fresh one. A
 * retry-limit, auth or I/O failure is printed and null is returned.
 */
package com.eltaza.otrapp.download;

import com.eltaza.net.AuthException;
import com.eltaza.net.RetryLimitException;
import com.eltaza.cache.FetchCallback;

import java.io.IOException;

/**
* Internal callback.
*
*/
final class ApiCodeProvider implements FetchCallback {
	final OtrSessionManager manager;

	ApiCodeProvider(OtrSessionManager manager) {
		this.manager = manager;
	}

	@Override
	public String fetch() {
		String apiCode = null;
		try {
			apiCode = manager.fetchApiCode();
		} catch (RetryLimitException e) {
			e.printStackTrace();
		} catch (AuthException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return apiCode;
	}
}
