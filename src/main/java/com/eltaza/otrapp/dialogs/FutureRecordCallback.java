/*
 * Receives the outcome of scheduling a future program's recording. Retry code 1 opens the
 * recording-exists dialog and code 2 posts a recording-started toast. Start marks the program as
 * recording and posts a success toast, and failure closes the dialog. Other retry codes and
 * success do nothing.
 */
package com.eltaza.otrapp.dialogs;

import android.app.Dialog;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.eltaza.net.RequestListener;

final class FutureRecordCallback implements RequestListener
{
    private final Dialog dialog;
    final FutureRecordClickListener owner;
    
    FutureRecordCallback(final FutureRecordClickListener futureRecordClickListener, final Dialog dialog) {
        super();
        this.owner = futureRecordClickListener;
        this.dialog = dialog;
    }
    
    @Override
    public final void onFailure() {
        this.dialog.dismiss();
    }
    
    @Override
    public final void onRetry(final int retry) {
        if (retry == 1) {
            // The cast requires the owner's activity to be a SherlockFragmentActivity, so that its
            // support fragment manager can show the dialog.
            RecordingExistsDialog.newInstance(this.owner.owner.program).show(((SherlockFragmentActivity)this.owner.owner.activity).getSupportFragmentManager(), "SHOW_RECORDING_EXISTS");
            return;
        }
        if (retry == 2) {
            this.owner.owner.activity.runOnUiThread(new FutureRecordStartedToast(this));
        }
    }
    
    @Override
    public final void onStart() {
        this.owner.owner.program.setRecording(true);
        this.owner.owner.activity.runOnUiThread(new FutureRecordOkToast(this));
    }
    
    @Override
    public final void onSuccess() {
    }
}
