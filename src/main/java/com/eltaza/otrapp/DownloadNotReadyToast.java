package com.eltaza.otrapp;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

/**
 * Shows the not-ready text followed by a space and the code, so code 1 ends in " 1". Duration 1 is
 * Toast.LENGTH_LONG.
 */
final class DownloadNotReadyToast implements Runnable {
	final PluginDownloadCostListener owner;
	private final int code;

	DownloadNotReadyToast(PluginDownloadCostListener listener,
			int paramInt) {
		this.owner = listener;
		this.code = paramInt;
	}

	@Override
	public final void run() {
		Toast.makeText(
				this.owner.activity,
				this.owner.activity.getString(R.string.download_not_ready) + " "
						+ this.code, 1).show();
	}
}
