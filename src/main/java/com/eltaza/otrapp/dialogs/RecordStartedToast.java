/*
 * Runnable posted when RecordCallback gets retry code 2. It shows the recording-started text as a
 * long toast through the owner fragment's activity.
 */
package com.eltaza.otrapp.dialogs;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

final class RecordStartedToast implements Runnable
{
    final RecordCallback owner;
    
    RecordStartedToast(final RecordCallback recordCallback) {
        super();
        this.owner = recordCallback;
    }
    
    @Override
    public final void run() {
        Toast.makeText(this.owner.owner.owner.getActivity(), this.owner.owner.owner.getActivity().getString(R.string.recording_started), Toast.LENGTH_LONG).show();
    }
}
