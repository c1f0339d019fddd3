package com.eltaza.otrapp;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

/**
 * Long toast with the not-ready text followed by a space and the code, so code 1 ends in " 1".
 */
final class DownloadNotReadyToast implements Runnable {
	final PluginDownloadCostListener owner;
	private final int code;

	DownloadNotReadyToast(PluginDownloadCostListener listener,
			int code) {
		this.owner = listener;
		this.code = code;
	}

	@Override
	public final void run() {
		Toast.makeText(
				this.owner.activity,
				this.owner.activity.getString(R.string.download_not_ready) + " "
						+ this.code, Toast.LENGTH_LONG).show();
	}
}
