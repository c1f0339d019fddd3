/*
 * Cancels the given SearchShowsTask, allowing its thread to be interrupted, when its progress
 * dialog is cancelled.
 */
package com.eltaza.otrapp.tasks;

import android.content.DialogInterface;

final class SearchCancelListener implements DialogInterface.OnCancelListener {
	final SearchShowsTask task;
	SearchCancelListener(SearchShowsTask f) {
		task = f;
	}
	@Override public final void onCancel(DialogInterface dialog)
	{
		task.cancel(true);
	}
}
