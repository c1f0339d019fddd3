package com.eltaza.otrapp;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

/**
 * Shows a {@link Toast} with the "download not ready" message and the given code,
 * then finishes the activity.
 */
final class ToastDownloadNotReadyCode implements Runnable {

	private final int code;
	final DownloadCostListener owner;
	/**
	 * Creates a new {@link ToastDownloadNotReadyCode} instance.
	 * @param code - the code to present to the user
	 */
	ToastDownloadNotReadyCode(DownloadCostListener owner, int code) {
		this.owner = owner;
		this.code = code;
	}

	@Override
	public void run() {
		// The text is the localized message, a space, then the code; e.g. code 3 gives "<message>
		// 3".
		Toast.makeText(
				owner.activity, 
				new StringBuilder(
						owner.activity.getString(R.string.download_not_ready))
						.append(" ")
						.append(this.code).toString(),
				Toast.LENGTH_LONG).show();

		// The activity finishes right after the toast is shown, and the toast stays visible.
		owner.activity.finish();
	}

}
