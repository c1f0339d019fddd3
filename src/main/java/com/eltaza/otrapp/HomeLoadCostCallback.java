package com.eltaza.otrapp;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.eltaza.net.RequestListener;
import com.eltaza.otrapp.dialogs.CostDialog;
import com.eltaza.otrapp.dialogs.CostMode;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

/**
 * Shows the home load cost dialog on start and a message on retry code 1.
 */
final class HomeLoadCostCallback implements RequestListener {

	final APIActivity activity;
	private final DownloadTask costInfo;

	/**
	 * Creates a new {@link HomeLoadCostCallback} instance.
	 */
	HomeLoadCostCallback(APIActivity activity, DownloadTask costInfo) {
		this.activity = activity;
		this.costInfo = costInfo;
	}

	@Override
	public void onStart() {
		// show the loading cost dialog
		if(null != this.activity) {
			final FragmentManager fm = this.activity.getSupportFragmentManager();
			// The completion callback finishes this activity once the cost dialog is done.
			final DialogFragment fragment = CostDialog.newInstance(
					this.costInfo, CostMode.HOMELOAD, new FinishAfterCostDialog(this));
			// PluginDownloadCostListener uses the same fragment tag for its cost dialog.
			fragment.show(fm, "com.eltaza.otrapp.dialog.COST");
		}
	}

	@Override
	public void onSuccess() {}

	@Override
	public void onRetry(int retry) {
		// Oops, something's wrong with downloading
		if(retry == 1) {
			// Only retry code 1 is handled and other codes are ignored; the toast and finish() are
			// posted to the UI thread.
			if(null != this.activity) {
				this.activity.runOnUiThread(new ToastDownloadNotReady(this));
			}
		}
	}

	@Override
	public void onFailure() {}
}
