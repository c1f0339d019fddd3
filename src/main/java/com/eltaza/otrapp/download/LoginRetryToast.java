package com.eltaza.otrapp.download;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

/**
 * Internal callback.
 * 
 * 
 */
final class LoginRetryToast implements Runnable {
	final LoginRetryListener listener;
	private final int attempt;

	LoginRetryToast(LoginRetryListener listener, int attempt) {
		this.listener = listener;
		this.attempt = attempt;
	}

	@Override
	public void run() {
		Toast.makeText(
				listener.manager.activity,
				listener.manager.activity.getString(R.string.trying_again,
						attempt), Toast.LENGTH_LONG).show();
	}
}
