package com.eltaza.otrapp.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.recordings.RecordingsAdapter;
import com.eltaza.otrapp.time.CalendarUtil;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

/**
 * Turns the tapped search result back into an EpgItem and opens its details through the fragment's
 * EPG controller.
 */
final class SearchPastItemClickListener implements AdapterView.OnItemClickListener {
    final SearchPastResultCallback callback;

    SearchPastItemClickListener(SearchPastResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        DownloadTask recording = (DownloadTask) ((RecordingsAdapter) callback.fragment.getListAdapter()).getItem(position);
        EpgItem item = new EpgItem();
        // The EpgItem is rebuilt from the JSON the row keeps as user data. Begin and end times
        // are read from that rebuilt item.
        item.fromJson((String) recording.getUserData());
        CalendarUtil.now().setTimeInMillis(item.getBegin());
        CalendarUtil.now().setTimeInMillis(item.getEnd());
        CalendarUtil.now();
        // This listener uses showInfo. The future-search listener calls showFutureInfo
        // instead.
        callback.fragment.epgController.showInfo(item);
    }
}
