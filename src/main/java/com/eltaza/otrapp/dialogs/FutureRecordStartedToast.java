/*
 * Runnable posted when FutureRecordCallback gets retry code 2. It shows the recording-started text
 * as a long toast, using the activity reached through the callback chain.
 */
package com.eltaza.otrapp.dialogs;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

final class FutureRecordStartedToast implements Runnable
{
    final FutureRecordCallback owner;
    
    FutureRecordStartedToast(final FutureRecordCallback futureRecordCallback) {
        super();
        this.owner = futureRecordCallback;
    }
    
    @Override
    public final void run() {
        Toast.makeText(this.owner.owner.owner.activity, this.owner.owner.owner.activity.getString(R.string.recording_started), Toast.LENGTH_LONG).show();
    }
}
