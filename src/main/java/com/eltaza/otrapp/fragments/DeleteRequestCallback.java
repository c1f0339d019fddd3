/*
 * Reacts to the removal request started by CancelConfirmListener. In onStart it posts a deletion
 * toast to the UI thread, drops the recording from the fragment's list and redraws the adapter.
 * Retries are ignored.
 */
package com.eltaza.otrapp.fragments;

import com.eltaza.net.DefaultRequestListener;
import com.eltaza.otrtvpilot.data.download.DownloadTask;
import com.eltaza.otrapp.recordings.RecordingsAdapter;

/**
 * Updates the list once the service confirms the removal (onStart is the positive result).
 */
final class DeleteRequestCallback extends DefaultRequestListener {
    private final DownloadTask recording;
    final CancelConfirmListener listener;

    DeleteRequestCallback(CancelConfirmListener listener, DownloadTask recording) {
        this.listener = listener;
        this.recording = recording;
    }

    @Override
    public final void onStart() {
        // Only the toast goes through runOnUiThread. The list removal and the adapter refresh
        // below run on the thread that calls onStart.
        listener.listener.listener.fragment.getActivity().runOnUiThread(new DeleteToastRunnable(this));
        // remove matches the recording through DownloadTask equality. The list adapter must be a
        // RecordingsAdapter or the cast throws ClassCastException.
        listener.listener.listener.fragment.recordings.remove(recording);
        ((RecordingsAdapter) listener.listener.listener.fragment.getListAdapter()).notifyDataSetChanged();
    }

    @Override
    public final void onRetry(int retry) {
    }
}
