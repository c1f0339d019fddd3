/*
 * Cancels the owning RecordedListTask, allowing interruption, when the user cancels its progress
 * dialog, so onCancelled runs instead of onPostExecute.
 */
package com.eltaza.otrapp.tasks;

import android.content.DialogInterface;

final class RecordedListCancelListener implements DialogInterface.OnCancelListener {
    final RecordedListTask task;

    RecordedListCancelListener(RecordedListTask pTask) {
        this.task = pTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
