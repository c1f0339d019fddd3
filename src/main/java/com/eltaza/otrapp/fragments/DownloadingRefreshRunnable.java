package com.eltaza.otrapp.fragments;

import com.eltaza.otrapp.ui.downloads.DownloadListAdapter;
import com.eltaza.otrapp.services.DownloadManager;

final class DownloadingRefreshRunnable implements Runnable {
    final DownloadingCallback callback;

    DownloadingRefreshRunnable(DownloadingCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Replaces the fragment's downloads with the current task list, then redraws through a
        // new adapter over that list.
        callback.fragment.downloads = DownloadManager.getTasks();
        callback.fragment.setListAdapter(new DownloadListAdapter(callback.fragment.activity, callback.fragment.downloads));
    }
}
