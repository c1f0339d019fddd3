/*
 * Cancels the owning ScheduledListTask, allowing interruption, when the user cancels its progress
 * dialog, so onCancelled runs instead of onPostExecute.
 */
package com.eltaza.otrapp.tasks;

import android.content.DialogInterface;

final class ScheduledListCancelListener implements
        DialogInterface.OnCancelListener {
    final ScheduledListTask task;

    ScheduledListCancelListener(ScheduledListTask pTask) {
        this.task = pTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.task.cancel(true);
    }
}
