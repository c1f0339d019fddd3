/*
 * Reacts to the events of a download request for the plug-in activity. onStart shows the download
 * cost dialog. onRetry with code 1 posts a not-ready toast to the UI thread. Success and failure
 * do nothing. The activity field is package-visible, so the toast runnable built from this
 * listener can reach it.
 */
package com.eltaza.otrapp;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.eltaza.net.RequestListener;
import com.eltaza.otrapp.dialogs.CostDialog;
import com.eltaza.otrapp.dialogs.CostMode;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

/**
 * Handles the request events of a download: shows the download cost dialog on start
 * and a message on retry code 1.
 * 
 */
final class PluginDownloadCostListener implements RequestListener {

	/**
	 * May be null. Every callback checks it before use and does nothing when it is null.
	 */
	final OTRFFPluginActivity activity;
	private final DownloadTask costInfo;

	/**
	 * Creates a new {@link PluginDownloadCostListener} instance.
	 */
	PluginDownloadCostListener(OTRFFPluginActivity activity, DownloadTask costInfo) {
		this.activity = activity;
		this.costInfo = costInfo;
	}

	@Override
	public void onStart() {
		// view the loading cost dialog
		if(null != this.activity) {
			final FragmentManager fm = this.activity.getSupportFragmentManager();
			// Unlike HomeLoadCostCallback, no completion callback is passed, so this dialog has no
			// hook here to finish the activity.
			final DialogFragment fragment = CostDialog.newInstance(
					this.costInfo, CostMode.DOWNLOAD);
			// Shares its fragment tag with the home load cost dialog.
			fragment.show(fm, "com.eltaza.otrapp.dialog.COST");
		}
	}

	@Override
	public void onSuccess() {}

	/**
	 * The toast is posted rather than shown directly, so it runs on the activity's UI thread
	 * whichever thread reports the retry.
	 */
	@Override
	public void onRetry(int retry) {
		// Oops, something's wrong with downloading
		if(retry == 1) {
			if(null != this.activity) {
				// Only code 1 is reported, and the code is handed to the toast runnable; other
				// codes are ignored.
				this.activity.runOnUiThread(new DownloadNotReadyToast(this, retry));
			}
		}
	}

	@Override
	public void onFailure() {}

}
