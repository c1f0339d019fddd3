/*
 * Handles a Yes in the cancel-recording dialog. It asks the session manager to remove the
 * recording by its EPG id and passes a DeleteRequestCallback that updates the list afterwards.
 */
package com.eltaza.otrapp.fragments;

import com.eltaza.otrapp.dialogs.YesNoAction;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

final class CancelConfirmListener implements YesNoAction {
    private final DownloadTask recording;
    final RecordingItemClickListener listener;

    CancelConfirmListener(RecordingItemClickListener listener, DownloadTask recording) {
        this.listener = listener;
        this.recording = recording;
    }

    @Override
    public final void onYes() {
        // The activity comes through the click-listener chain. removeRecordings gets only the
        // recording's EPG id, not the task itself.
        OtrSessionManager.getInstance(listener.listener.fragment.getActivity())
                .removeRecordings(listener.listener.fragment.getActivity(), new DeleteRequestCallback(this, recording),
                        recording.getEpgId());
    }
}
