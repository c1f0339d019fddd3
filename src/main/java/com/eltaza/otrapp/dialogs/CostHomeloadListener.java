/*
 * Request listener for a request started from a HomeloadClickListener. When the request starts, it
 * opens a new cost dialog in HOMELOAD mode. On the first retry it posts a not-ready toast to the
 * UI thread. On failure it dismisses the dialog it was given.
 */
package com.eltaza.otrapp.dialogs;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.eltaza.net.RequestListener;

final class CostHomeloadListener implements RequestListener {

	final HomeloadClickListener owner;
	private final Dialog dialog;

	CostHomeloadListener(HomeloadClickListener p, Dialog d) {
		owner = p;
		dialog = d;
	}

	@Override
	public void onStart() {
		if (owner.owner.activity != null) {
			FragmentManager f = ((SherlockFragmentActivity) owner.owner.activity)
					.getSupportFragmentManager();
			// The tag is the same one the FTP and past-download paths use for their cost dialogs.
			CostDialog.newInstance(owner.owner.program, CostMode.HOMELOAD).show(f,
					"com.eltaza.otrapp.dialog.COST");
		}
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onRetry(int retry) {
		// Only the first retry toasts, so later retries add no more toasts.
		if (retry == 1) {
			if (owner.owner.activity != null)
				owner.owner.activity.runOnUiThread(new HomeloadNotReadyToast(this));
		}
	}

	@Override
	public void onFailure() {
		dialog.dismiss();
	}

}
