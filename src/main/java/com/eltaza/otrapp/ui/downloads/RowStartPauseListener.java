/*
 * Toggles the captured DownloadTask between paused and running on each click.
 */
package com.eltaza.otrapp.ui.downloads;

import android.view.View;

import com.eltaza.otrtvpilot.data.download.DownloadTask;

final class RowStartPauseListener implements View.OnClickListener {
	final DownloadListAdapter adapter;
	private final DownloadTask item;
	RowStartPauseListener(DownloadListAdapter adapter, DownloadTask item)
	{
		this.adapter = adapter;
		this.item = item;
	}

	/**
	 * Only position 3 resumes to 1; any other value, including 1, pauses by setting 3.
	 */
	public final void onClick(View v) {
		// queue position 3 means paused, 1 means running
		if (this.item.getQueuePosition() == 3)
			this.item.updateQueuePosition(1);
		else
			this.item.updateQueuePosition(3);
	}
}
