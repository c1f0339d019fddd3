/*
 * UI-thread runnable posted on the first retry of a past-download request; shows the long
 * download-not-ready toast.
 */
package com.eltaza.otrapp.dialogs;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

final class PastNotReadyToast implements Runnable {

	final PastDownloadCallback owner;

	PastNotReadyToast(PastDownloadCallback p) {
		owner = p;
	}

	@Override
	public void run() {
		Toast.makeText(owner.dialog.activity, R.string.download_not_ready, 
				Toast.LENGTH_LONG).show();
	}

}
