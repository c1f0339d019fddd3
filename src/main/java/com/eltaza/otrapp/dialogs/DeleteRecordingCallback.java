/*
 * Request listener for deleting a recording. When the request starts, it clears the recording flag
 * on the program of the enclosing dialog and posts a deleted toast to the UI thread. On failure it
 * closes the dialog it was given.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.eltaza.net.RequestListener;

final class DeleteRecordingCallback implements RequestListener {
    private final FragmentActivity activity;
    private final DialogInterface dialog;
    final RecordingExistsClickListener owner;

    DeleteRecordingCallback(RecordingExistsClickListener owner, FragmentActivity activity, DialogInterface dialog)
    {
        super();
        this.owner = owner;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onFailure()
    {
        dialog.dismiss();
    }

    @Override
    public final void onRetry(int retry)
    {
    }

    @Override
    public final void onStart()
    {
        // The flag is cleared as soon as the request starts, before any result is known.
        owner.dialog.recording.setRecording(false);
        activity.runOnUiThread(new DeletedRecordingToast(this, activity));
    }

    @Override
    public final void onSuccess()
    {
    }
}
