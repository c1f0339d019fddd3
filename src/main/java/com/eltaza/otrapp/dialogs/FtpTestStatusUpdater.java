/*
 * Runnable that sets the FTP test dialog's status text and colour, then refreshes the result
 * list's adapter.
 */
package com.eltaza.otrapp.dialogs;

import android.widget.ArrayAdapter;

final class FtpTestStatusUpdater implements Runnable {

	final FTPTestDialog dialog;
	private final int message, color;

	FtpTestStatusUpdater(FTPTestDialog p, int msg, int c) {
		dialog = p;
		message = msg;
		color = c;
	}

	@Override
	public void run() {
		// message is a string resource id, so setText(int) resolves it to text.
		dialog.infoView.setText(message);
		dialog.infoView.setTextColor(color);
		((ArrayAdapter<String>) dialog.resultList.getAdapter())
				.notifyDataSetChanged();
	}

}
