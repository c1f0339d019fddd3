/*
 * Runnable that logs in twice in a row through OtrSessionManager using the stored credentials,
 * meant for a background thread. Any retry-limit, authentication or connection failure stops the
 * sequence and is only printed, so callers get no result or error from run.
 */
package com.eltaza.otrapp;

import com.eltaza.net.AuthException;
import com.eltaza.net.RetryLimitException;
import com.eltaza.otrapp.download.OtrSessionManager;

import java.io.IOException;

/**
 * Logs the user in twice with the stored credentials.<br>
 * It is expected that this runnable is started in a background thread.
 */
final class LoginTwiceRunnable implements Runnable {

	final OTRFFPluginActivity activity;
	/**
	 * Both logins go through this one session, so both use the same stored credentials.
	 */
	private final OtrSessionManager session;
	
	/**
	 * Construct a new {@link LoginTwiceRunnable}.
	 * @param activity - the calling activity
	 * @param session - the {@link OtrSessionManager} used for the login
	 */
	LoginTwiceRunnable(OTRFFPluginActivity activity, OtrSessionManager session) {
		this.activity = activity;
		this.session = session;
	}
	
	@Override
	public void run() {
		// Performs network logins, so it must not run on the main thread.
		try {
			// throws an AuthException or IOException
			this.session.loginWithStoredCredentials();
			// If the first login throws, the second is skipped; every failure is only printed and
			// never reported to the caller.
			this.session.loginWithStoredCredentials();
		} catch (RetryLimitException e) {
			// retry limit reached
			e.printStackTrace();
		} catch (AuthException e) {
			// authentication did not work
			e.printStackTrace();
		} catch (IOException e) {
			// couldn't connect to the server
			e.printStackTrace();
		}
	}
}
