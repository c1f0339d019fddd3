/*
 * Retry policy for logins. It posts a RetryToast with the attempt number and always answers true.
 */
package com.eltaza.otrapp.download;

import com.eltaza.net.RetryPolicy;

/**
 * Internal callback.
 * 
 * 
 */
final class RetryListener implements RetryPolicy {
	final OtrSessionManager manager;

	RetryListener(OtrSessionManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean shouldRetry(final int attempt) {
		manager.activity.runOnUiThread(new RetryToast(this, attempt));
		return true;
	}
}
