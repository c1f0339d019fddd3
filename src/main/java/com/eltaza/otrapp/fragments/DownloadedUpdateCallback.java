package com.eltaza.otrapp.fragments;

import com.eltaza.otrapp.services.DownloadListenerAdapter;
import com.eltaza.otrapp.tasks.DownloadController;

/**
 * Reloads the completed-downloads list when a task completes. The reload is posted to the UI thread
 * because it touches the adapter.
 */
final class DownloadedUpdateCallback extends DownloadListenerAdapter {
    final DownloadedFragment fragment;

    DownloadedUpdateCallback(DownloadedFragment fragment) {
        super(3);
        this.fragment = fragment;
    }

    @Override
    public final void onTaskCompleted(DownloadController task) {
        fragment.activity.runOnUiThread(new DownloadedRefreshRunnable(this));
    }
}
