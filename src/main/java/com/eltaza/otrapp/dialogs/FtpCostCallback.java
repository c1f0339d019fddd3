/*
 * Listener for a request started from an FtpClickListener. When the request starts, it opens a new
 * cost dialog in FTP mode. On the first retry it posts a not-ready toast to the UI thread. On
 * failure it dismisses the info dialog it was given.
 */
package com.eltaza.otrapp.dialogs;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.eltaza.net.RequestListener;

final class FtpCostCallback implements RequestListener {

	final FtpClickListener owner;
	private final Dialog infoDialog;
	
	FtpCostCallback(FtpClickListener p, Dialog d) {
		owner = p;
		infoDialog = d;
	}

	@Override
	public void onStart() {
		if (owner.dialog.activity != null) {
			FragmentManager f = ((SherlockFragmentActivity) owner.dialog.activity)
					.getSupportFragmentManager();
			CostDialog.newInstance(owner.dialog.program, CostMode.FTP).show(f,
					"com.eltaza.otrapp.dialog.COST");
		}
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onRetry(int retry) {
		// Retries after the first stay silent.
		if (retry == 1) {
			if (owner.dialog.activity != null)
				owner.dialog.activity.runOnUiThread(new FtpNotReadyToast(this));
		}
	}

	@Override
	public void onFailure() {
		infoDialog.dismiss();
	}

}
