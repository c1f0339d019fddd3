/*
 * Removes a task's item from the in-progress list on the UI thread and slides the matching row
 * out.
 */
package com.eltaza.otrapp.fragments;

import android.view.View;
import android.view.animation.Animation;

import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.ui.downloads.DownloadListAdapter;
import com.eltaza.otrapp.tasks.DownloadController;

final class DownloadingRemoveRunnable implements Runnable {
    private final DownloadController download;
    final DownloadingCallback callback;

    DownloadingRemoveRunnable(DownloadingCallback callback, DownloadController download) {
        this.callback = callback;
        this.download = download;
    }

    @Override
    public final void run() {
        // The adapter position is read before the item leaves the downloads list.
        int index = ((DownloadListAdapter) callback.fragment.getListAdapter()).getPosition(download.getItem());
        callback.fragment.downloads.remove(download.getItem());
        // An IllegalStateException from getListView, which it throws when the content view is not
        // created, is swallowed here.
        try {
            // getChildAt returns null for an index outside the current child views, and then no
            // animation starts.
            View recordingView = callback.fragment.getListView().getChildAt(index);
            Animation out = AppUtils.createSlideOutAnimation(callback.fragment.activity, new DownloadingAnimationEndListener(this));
            if (recordingView != null) {
                recordingView.startAnimation(out);
            }
        } catch (IllegalStateException e) {
        }
    }
}
