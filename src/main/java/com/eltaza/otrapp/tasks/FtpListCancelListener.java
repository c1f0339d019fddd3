/*
 * Cancels the FtpListTask when its progress dialog is cancelled, so AsyncTask calls onCancelled
 * instead of onPostExecute.
 */
package com.eltaza.otrapp.tasks;

import android.content.DialogInterface;

final class FtpListCancelListener implements DialogInterface.OnCancelListener {
    final FtpListTask task;

    FtpListCancelListener(FtpListTask ftpListTask) {
        task = ftpListTask;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        task.cancel(true);
    }
}
