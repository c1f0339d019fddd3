/*
 * Shows the recording-deleted toast for the recordings fragment, reached through the listener
 * chain of DeleteRequestCallback. It is posted with runOnUiThread by that callback.
 */
package com.eltaza.otrapp.fragments;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

final class DeleteToastRunnable implements Runnable {
    final DeleteRequestCallback callback;

    DeleteToastRunnable(DeleteRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Toast.makeText(callback.listener.listener.listener.fragment.getActivity(), R.string.recording_deleted, Toast.LENGTH_LONG).show();
    }
}
