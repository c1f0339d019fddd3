/*
 * Runnable that DeleteRecordingCallback passes to runOnUiThread, so the toast is shown on the UI
 * thread.
 */
package com.eltaza.otrapp.dialogs;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

/**
 * Shows the deleted-recording message as a long toast.
 */
final class DeletedRecordingToast implements Runnable
{
    private final FragmentActivity activity;
    final DeleteRecordingCallback owner;
    
    DeletedRecordingToast(final DeleteRecordingCallback owner, final FragmentActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        // The text is looked up from the activity's resources each time it runs, so it follows the
        // current locale.
        Toast.makeText(this.activity, this.activity.getString(R.string.recording_deleted), Toast.LENGTH_LONG).show();
    }
}
