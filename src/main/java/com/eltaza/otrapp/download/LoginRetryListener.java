package com.eltaza.otrapp.download;

import com.eltaza.net.RetryPolicy;

/**
 * Internal callback.
 * 
 * 
 */
final class LoginRetryListener implements RetryPolicy {
	final OtrSessionManager manager;

	LoginRetryListener(OtrSessionManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean shouldRetry(final int attempt) {
		LoginRetryToast retryToast = new LoginRetryToast(this, attempt);
		manager.activity.runOnUiThread(retryToast);
		return true;
	}
}
