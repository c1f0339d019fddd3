/*
 * Receives the outcome of scheduling a recording for the current program. Retry code 1 opens the
 * recording-exists dialog and code 2 posts a recording-started toast. Start marks the program as
 * recording and posts a success toast, and failure closes the dialog.
 */
package com.eltaza.otrapp.dialogs;

import android.app.Dialog;

import com.eltaza.net.RequestListener;

final class RecordCallback implements RequestListener
{
    private final Dialog dialog;
    final RecordClickListener owner;
    
    RecordCallback(final RecordClickListener recordClickListener, final Dialog dialog) {
        super();
        this.owner = recordClickListener;
        this.dialog = dialog;
    }
    
    @Override
    public final void onFailure() {
        this.dialog.dismiss();
    }
    
    @Override
    public final void onRetry(final int retry) {
        if (retry == 1) {
            // This relies on the owner fragment still being attached, because getActivity()
            // supplies the support fragment manager.
            RecordingExistsDialog.newInstance(this.owner.owner.program).show(this.owner.owner.getActivity().getSupportFragmentManager(), "SHOW_RECORDING_EXISTS");
            return;
        }
        if (retry == 2) {
            this.owner.owner.getActivity().runOnUiThread(new RecordStartedToast(this));
        }
    }
    
    @Override
    public final void onStart() {
        this.owner.owner.program.setRecording(true);
        this.owner.owner.getActivity().runOnUiThread(new RecordOkToast(this));
    }
    
    @Override
    public final void onSuccess() {
    }
}
