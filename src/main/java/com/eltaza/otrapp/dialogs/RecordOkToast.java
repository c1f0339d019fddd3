/*
 * Runnable posted from RecordCallback.onStart. It shows the recording-ok text as a long toast,
 * using the owner fragment's activity.
 */
package com.eltaza.otrapp.dialogs;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

final class RecordOkToast implements Runnable
{
    final RecordCallback owner;
    
    RecordOkToast(final RecordCallback recordCallback) {
        super();
        this.owner = recordCallback;
    }
    
    @Override
    public final void run() {
        Toast.makeText(this.owner.owner.owner.getActivity(), this.owner.owner.owner.getActivity().getString(R.string.recording_ok), Toast.LENGTH_LONG).show();
    }
}
