package com.eltaza.otrapp.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.eltaza.otrtvpilot.data.download.DownloadTask;

final class RecordedItemClickListener implements AdapterView.OnItemClickListener {
	final RecordedListListener listener;
	
	RecordedItemClickListener(RecordedListListener rec) {
		listener = rec;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int pos, long id) {
		// pos indexes recordedList directly, which holds while the adapter shows that same list
		// with no header views.
		DownloadTask task = (DownloadTask)listener.fragment.recordedList.get(pos);
		// Header rows open nothing, nor does any row before the download service has connected.
		if (!task.isHeader() && listener.fragment.recordingController != null) {
			listener.fragment.recordingController.showRecordingInfo(task, null);
		}
	}
}
