/*
 * Cancels the owning RecordingDeleteTask with interruption when its progress dialog is cancelled,
 * so the task ends through onCancelled instead of onPostExecute.
 */
package com.eltaza.otrapp.tasks;

import android.content.DialogInterface;

final class RecordingDeleteCancelListener implements DialogInterface.OnCancelListener {
    final RecordingDeleteTask task;

    RecordingDeleteCancelListener(RecordingDeleteTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
