/*
 * On a click, asks the session manager to remove the recordings under the dialog's recording EPG
 * id, handing a DeleteRecordingCallback the listener, the hosting activity and the clicked dialog.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.eltaza.otrapp.download.OtrSessionManager;

final class RecordingExistsClickListener implements DialogInterface.OnClickListener {
    final RecordingExistsDialog dialog;
    private final OtrSessionManager recordingService;

    RecordingExistsClickListener(RecordingExistsDialog dialog,
            OtrSessionManager recordingService) {
        this.dialog = dialog;
        this.recordingService = recordingService;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The activity is read at click time, while the dialog is still attached, and passed to
        // the callback for use once removal reports back.
        final FragmentActivity activity = this.dialog.getActivity();
        recordingService.removeRecordings(dialog.getActivity(), new DeleteRecordingCallback(this, activity, dialogInterface), dialog.recording.getEpgId());
    }
}
