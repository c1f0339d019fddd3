package com.eltaza.otrapp;

import android.support.v4.app.FragmentManager;

import com.eltaza.net.RequestListener;
import com.eltaza.otrapp.dialogs.CostDialog;
import com.eltaza.otrapp.dialogs.CostMode;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

/**
 * On start, shows the download cost dialog with a FinishOnDismissListener.
 */
final class DownloadCostListener implements RequestListener {
	final APIActivity activity;
	private final DownloadTask request;

	DownloadCostListener(APIActivity paramAPIActivity,
			DownloadTask paramDownloadTask) {
		this.activity = paramAPIActivity;
		this.request = paramDownloadTask;
	}

	@Override
	public final void onStart() {
		// A null activity means no dialog is shown.
		if (this.activity != null) {
			FragmentManager localFragmentManager = this.activity
					.getSupportFragmentManager();
			CostDialog
					.newInstance(this.request, CostMode.DOWNLOAD,
							new FinishOnDismissListener(this))
					.show(localFragmentManager,
							"com.eltaza.otrapp.dialog.COST");
		}
	}

	@Override
	public final void onSuccess() {
	}

	@Override
	public final void onRetry(int paramInt) {
		// Only retry code 1 is reported. Every other code is ignored.
		if ((paramInt == 1) && (this.activity != null))
			this.activity.runOnUiThread(new ToastDownloadNotReadyCode(this,
					paramInt));
	}

	@Override
	public final void onFailure() {
	}
}
