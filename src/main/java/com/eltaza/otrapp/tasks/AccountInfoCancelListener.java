/*
 * Links a progress dialog to an AccountInfoTask: cancelling the dialog cancels the task, and
 * AsyncTask is asked to interrupt the running background thread.
 */
package com.eltaza.otrapp.tasks;

import android.content.DialogInterface;

final class AccountInfoCancelListener implements DialogInterface.OnCancelListener {
    final AccountInfoTask task;

    AccountInfoCancelListener(AccountInfoTask accountInfoTask) {
        task = accountInfoTask;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        task.cancel(true);
    }
}
