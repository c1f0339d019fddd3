/*
 * Replaces the fragment's items with the current completed list and tells the existing adapter to
 * redraw. DownloadedUpdateCallback posts it to the UI thread.
 */
package com.eltaza.otrapp.fragments;

import com.eltaza.otrapp.ui.downloads.DownloadListAdapter;
import com.eltaza.otrapp.services.DownloadManager;

final class DownloadedRefreshRunnable implements Runnable {
    final DownloadedUpdateCallback callback;

    DownloadedRefreshRunnable(DownloadedUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.fragment.items = DownloadManager.getCompleted();
        ((DownloadListAdapter) callback.fragment.getListAdapter()).notifyDataSetChanged();
    }
}
