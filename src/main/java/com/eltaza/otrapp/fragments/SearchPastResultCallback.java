/*
 * Fills the past-search fragment's results from a loaded EpgItem list and shows them with a
 * RecordingsAdapter. It also attaches SearchPastItemClickListener so a tapped entry opens. Only
 * onItemsReceived acts. Start, retry, failure and success are ignored.
 */
package com.eltaza.otrapp.fragments;

import java.util.ArrayList;

import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.handlers.ListLoadedListener;
import com.eltaza.otrapp.recordings.RecordingsAdapter;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

final class SearchPastResultCallback implements ListLoadedListener {
    final SearchPastFragment fragment;

    SearchPastResultCallback(SearchPastFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onRetry(int retry) {
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onItemsReceived(ArrayList list) {
        // results is cleared first, so a null list leaves it empty while the previous adapter
        // stays set.
        fragment.results.clear();
        // Each EpgItem is wrapped in a DownloadTask holding the item's JSON as user data, so the
        // list can reuse RecordingsAdapter.
        // A null list adds nothing.
        if (list != null) {
            for (EpgItem item : (ArrayList<EpgItem>) list) {
                DownloadTask recording = new DownloadTask();
                // The DownloadTask fills its own fields from the item's JSON. The same JSON is
                // kept as user data for the click listener.
                recording.fromJson(item.toJson());
                recording.setUserData(item.toJson());
                fragment.results.add(recording);
            }
        }

        // When the fragment has no activity, the adapter is not set, although results has already
        // been rebuilt.
        if ((fragment.getActivity() != null) && (list != null)) {
            fragment.setListAdapter(new RecordingsAdapter(fragment.getActivity(), fragment.results));
            // Each delivery of results installs a fresh click listener on the list view.
            fragment.getListView().setOnItemClickListener(new SearchPastItemClickListener(this));
        }
    }
}
