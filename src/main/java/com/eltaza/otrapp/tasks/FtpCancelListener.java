package com.eltaza.otrapp.tasks;

import android.content.DialogInterface;

final class FtpCancelListener implements DialogInterface.OnCancelListener {
	final FtpPushTask task;
	FtpCancelListener(FtpPushTask f) {
		task = f;
	}
	@Override public final void onCancel(DialogInterface dialog)
	{
		task.cancel(true);
	}
}
