/*
 * Runnable that appends one message to the FTP test dialog's log lines and refreshes the result
 * list's adapter.
 */
package com.eltaza.otrapp.dialogs;

import android.widget.ArrayAdapter;

final class FtpTestLogUpdater implements Runnable {

	final FTPTestDialog dialog;
	private final String message;

	FtpTestLogUpdater(FTPTestDialog p, String msg) {
		dialog = p;
		message = msg;
	}

	@Override
	public void run() {
		dialog.logLines.add(message);
		((ArrayAdapter<String>) dialog.resultList.getAdapter())
				.notifyDataSetChanged();
	}

}
