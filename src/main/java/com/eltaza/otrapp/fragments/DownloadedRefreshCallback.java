/*
 * When a choice changes, reloads the completed downloads into a fresh adapter and resets progress
 * to 0 if the list is empty. It does the same work as DownloadedLoadRunnable but without its check
 * for a missing activity.
 */
package com.eltaza.otrapp.fragments;

import com.eltaza.otrapp.ui.downloads.DownloadListAdapter;
import com.eltaza.otrapp.providers.ChoiceListener;
import com.eltaza.otrapp.services.DownloadManager;

final class DownloadedRefreshCallback implements ChoiceListener {
    final DownloadedFragment fragment;

    DownloadedRefreshCallback(DownloadedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChoiceChanged() {
        // getInstance's result is unused; getCompleted is read statically.
        DownloadManager.getInstance(fragment.getActivity().getApplicationContext());
        fragment.items = DownloadManager.getCompleted();
        fragment.setListAdapter(new DownloadListAdapter(fragment.getActivity(), fragment.items));
        if (fragment.items.size() == 0) {
            fragment.getActivity().setProgress(0);
        }
    }
}
