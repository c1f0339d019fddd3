package com.eltaza.otrapp.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.epgcontrol.EPGInfoHandler;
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
        DownloadTask recording = ((RecordingsAdapter) callback.fragment.getListAdapter()).getItem(position);
        EpgItem item = new EpgItem();
        // The EpgItem is rebuilt from the row's DownloadTask JSON. Begin and end times are read
        // from that rebuilt item.
        item.fromJson(recording.toJson());
        CalendarUtil.getCalendar().setTimeInMillis(item.getBegin());
        CalendarUtil.getCalendar().setTimeInMillis(item.getEnd());
        CalendarUtil.getCalendar();
        EPGInfoHandler controller = callback.fragment.epgController;
        // This listener uses showPastDetails. The future-search listener calls showDetails
        // instead.
        callback.fragment.epgController.showPastDetails(item);
    }
}
