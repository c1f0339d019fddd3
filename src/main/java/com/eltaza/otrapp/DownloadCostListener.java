/*
 * Request listener for a download's cost check on APIActivity. When the request starts it opens a
 * cost dialog in DOWNLOAD mode with a FinishOnDismissListener attached, and a retry with code 1
 * posts a toast to the UI thread; success and failure do nothing.
 */
package com.eltaza.otrapp;

import android.support.v4.app.FragmentManager;

import com.eltaza.net.RequestListener;
import com.eltaza.otrapp.dialogs.CostDialog;
import com.eltaza.otrapp.dialogs.CostMode;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

final class DownloadCostListener implements RequestListener {
	final APIActivity activity;
	private final DownloadTask request;

	DownloadCostListener(APIActivity activity,
			DownloadTask request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public final void onStart() {
		if (this.activity != null) {
			FragmentManager fragmentManager = this.activity
					.getSupportFragmentManager();
			// The dialog is shown under a fixed tag, the same one the home-load listener uses.
			CostDialog
					.newInstance(this.request, CostMode.DOWNLOAD,
							new FinishOnDismissListener(this))
					.show(fragmentManager,
							"com.eltaza.otrapp.dialog.COST");
		}
	}

	@Override
	public final void onSuccess() {
	}

	@Override
	public final void onRetry(int code) {
		// Retry codes other than 1 are ignored, and nothing is posted once the activity is null.
		if ((code == 1) && (this.activity != null))
			this.activity.runOnUiThread(new ToastDownloadNotReadyCode(this,
					code));
	}

	@Override
	public final void onFailure() {
	}
}
