/*
 * Cancels the owning StationListTask, allowing interruption, when the user cancels its progress
 * dialog, so onCancelled runs instead of onPostExecute.
 */
package com.eltaza.otrapp.tasks;

import android.content.DialogInterface;

final class StationListCancelListener implements
        DialogInterface.OnCancelListener {
    final StationListTask task;

    StationListCancelListener(StationListTask pTask) {
        this.task = pTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.task.cancel(true);
    }
}
