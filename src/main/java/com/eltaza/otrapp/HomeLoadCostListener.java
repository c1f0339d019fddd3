/*
 * Request listener for a home-load cost check on OTRFFPluginActivity. Starting the request opens a
 * cost dialog in HOMELOAD mode, and a retry with code 1 posts HomeLoadNotReadyToast to the UI
 * thread; success and failure do nothing.
 */
package com.eltaza.otrapp;

import android.support.v4.app.FragmentManager;

import com.eltaza.net.RequestListener;
import com.eltaza.otrapp.dialogs.CostDialog;
import com.eltaza.otrapp.dialogs.CostMode;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

final class HomeLoadCostListener implements RequestListener {
	final OTRFFPluginActivity activity;
	private final DownloadTask request;

	HomeLoadCostListener(OTRFFPluginActivity activity,
			DownloadTask request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public final void onStart() {
		if (this.activity != null) {
			FragmentManager fragmentManager = this.activity
					.getSupportFragmentManager();
			// Unlike the download listener, no dismiss listener is passed to the dialog.
			CostDialog.newInstance(this.request, CostMode.HOMELOAD).show(
					fragmentManager,
					"com.eltaza.otrapp.dialog.COST");
		}
	}

	@Override
	public final void onSuccess() {
	}

	@Override
	public final void onRetry(int code) {
		// Only code 1 is reported; the toast is posted through runOnUiThread.
		if ((code == 1) && (this.activity != null))
			this.activity.runOnUiThread(new HomeLoadNotReadyToast(this));
	}

	@Override
	public final void onFailure() {
	}
}
