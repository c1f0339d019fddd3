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
        // The duration argument 1 has the value of Toast.LENGTH_LONG.
        Toast.makeText(callback.listener.listener.fragment.fragment.getActivity(), R.string.recording_deleted, 1).show();
    }
}
