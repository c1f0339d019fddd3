/*
 * Shows the login-first toast on the manager's current activity; request posts it when no login is
 * active and no credentials are stored.
 */
package com.eltaza.otrapp.download;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

/**
 * Internal callback.
 * 
 * 
 */
final class LoginFirstToast implements Runnable {
	final OtrSessionManager manager;

	LoginFirstToast(OtrSessionManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		Toast.makeText(manager.activity,
				manager.activity.getString(R.string.login_first),
				Toast.LENGTH_LONG).show();
	}
}
