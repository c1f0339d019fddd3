/*
 * On dialog cancel, cancels the stored push task with true, so a task already running may be
 * interrupted.
 */
package com.eltaza.otrapp.tasks;

import android.content.DialogInterface;

final class FtpPushCancelListener implements DialogInterface.OnCancelListener {
	final FtpPushTask task;
	FtpPushCancelListener(FtpPushTask f) {
		task = f;
	}
	@Override public final void onCancel(DialogInterface dialog)
	{
		task.cancel(true);
	}
}
