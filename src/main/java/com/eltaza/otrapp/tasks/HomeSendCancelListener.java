/*
 * Cancels the owning HomeSendTask with interruption when its progress dialog is cancelled, so the
 * end of the task goes to onCancelled.
 */
package com.eltaza.otrapp.tasks;

import android.content.DialogInterface;

final class HomeSendCancelListener implements DialogInterface.OnCancelListener {
    final HomeSendTask task;

    HomeSendCancelListener(HomeSendTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
