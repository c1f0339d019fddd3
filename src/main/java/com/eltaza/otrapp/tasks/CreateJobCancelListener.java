/*
 * Cancels the given CreateJobTask, allowing its thread to be interrupted, when its progress dialog
 * is cancelled.
 */
package com.eltaza.otrapp.tasks;

import android.content.DialogInterface;

final class CreateJobCancelListener implements DialogInterface.OnCancelListener {
	final CreateJobTask task;
	CreateJobCancelListener(CreateJobTask c){
		task = c;
	}
	@Override public final void onCancel(DialogInterface dialog)
	{
		task.cancel(true);
	}
}
