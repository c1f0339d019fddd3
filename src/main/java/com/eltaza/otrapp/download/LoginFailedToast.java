/*
 * Shows the failed-login toast on the manager's current activity; request posts it through
 * runOnUiThread when automatic relogin fails.
 */
package com.eltaza.otrapp.download;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

/**
 * Internal callback.
 * 
 * 
 */
final class LoginFailedToast implements Runnable {
	final OtrSessionManager manager;

	LoginFailedToast(OtrSessionManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		Toast.makeText(manager.activity,
				manager.activity.getString(R.string.failed_login),
				Toast.LENGTH_LONG).show();
	}
}
