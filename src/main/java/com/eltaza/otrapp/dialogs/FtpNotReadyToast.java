/*
 * UI-thread runnable that shows the long download-not-ready toast in the activity reached through
 * its FTP callback's click listener.
 */
package com.eltaza.otrapp.dialogs;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

final class FtpNotReadyToast implements Runnable {

	final FtpCostCallback owner;

	FtpNotReadyToast(FtpCostCallback p) {
		owner = p;
	}

	@Override
	public void run() {
		Toast.makeText(owner.owner.dialog.activity, R.string.download_not_ready, 
				Toast.LENGTH_LONG).show();
	}

}
