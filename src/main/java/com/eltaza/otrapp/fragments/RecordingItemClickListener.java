/*
 * Asks for confirmation before cancelling a recording tapped in the recordings list. A Yes answer
 * goes to CancelConfirmListener, which starts the removal.
 */
package com.eltaza.otrapp.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.dialogs.YesNoDialog;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

final class RecordingItemClickListener implements AdapterView.OnItemClickListener {
    final RecordingsListListener listener;

    RecordingItemClickListener(RecordingsListListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        // position indexes fragment.recordings, which also holds the header rows as DownloadTask
        // items.
        DownloadTask recording = (DownloadTask) listener.fragment.recordings.get(position);
        // Day-header rows are not recordings and cannot be cancelled.
        if (!recording.isHeader()) {
            YesNoDialog dialog = YesNoDialog
                    .newInstance(listener.fragment.getString(R.string.recording_cancel), new CancelConfirmListener(this, recording));
            // The dialog is shown through the activity's support fragment manager under this tag.
            dialog.show(listener.fragment.getActivity().getSupportFragmentManager(), "com.eltaza.otrapp.dialog.YESNO");
        }
    }
}
