/*
 * Cancels the owning FtpPushDeleteTask with interruption when its progress dialog is cancelled, so
 * the task ends through onCancelled instead of onPostExecute.
 */
package com.eltaza.otrapp.tasks;

import android.content.DialogInterface;

final class FtpPushDeleteCancelListener implements DialogInterface.OnCancelListener {
    final FtpPushDeleteTask task;

    FtpPushDeleteCancelListener(FtpPushDeleteTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
