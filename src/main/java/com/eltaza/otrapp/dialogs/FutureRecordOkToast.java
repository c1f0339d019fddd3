/*
 * Runnable posted from FutureRecordCallback.onStart. It shows the recording-ok text as a long
 * toast, reaching the activity through the callback, the click listener and the dialog in turn.
 */
package com.eltaza.otrapp.dialogs;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

final class FutureRecordOkToast implements Runnable
{
    final FutureRecordCallback owner;
    
    FutureRecordOkToast(final FutureRecordCallback futureRecordCallback) {
        super();
        this.owner = futureRecordCallback;
    }
    
    @Override
    public final void run() {
        Toast.makeText(this.owner.owner.owner.activity, this.owner.owner.owner.activity.getString(R.string.recording_ok), Toast.LENGTH_LONG).show();
    }
}
