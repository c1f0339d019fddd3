/*
 * Loads the completed downloads into the fragment's list through a new adapter. Nothing happens if
 * the fragment has no activity.
 */
package com.eltaza.otrapp.fragments;

import com.eltaza.otrapp.ui.downloads.DownloadListAdapter;
import com.eltaza.otrapp.services.DownloadManager;

final class DownloadedLoadRunnable implements Runnable {
    final DownloadedFragment fragment;

    DownloadedLoadRunnable(DownloadedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.getActivity() != null) {
            // getInstance is called only for its side effect. Its result is dropped, and
            // getCompleted is then read statically.
            DownloadManager.getInstance(fragment.getActivity().getApplicationContext());
            fragment.items = DownloadManager.getCompleted();
            fragment.setListAdapter(new DownloadListAdapter(fragment.getActivity(), fragment.items));
            if (fragment.items.size() == 0) {
                // An empty list resets the activity's progress indicator to 0.
                fragment.getActivity().setProgress(0);
            }
        }
    }
}
