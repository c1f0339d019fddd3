/*
 * Cancels the DownloadTask captured when the row was bound; the click's view argument is ignored,
 * so each row needs its own listener.
 */
package com.eltaza.otrapp.ui.downloads;

import android.view.View;

import com.eltaza.otrtvpilot.data.download.DownloadTask;

final class RowCancelListener implements View.OnClickListener {
	final DownloadListAdapter adapter;

	private final DownloadTask item;

	RowCancelListener(DownloadListAdapter adapter, DownloadTask item)
	{
		this.adapter = adapter;
		this.item = item;
	}

	public final void onClick(View v) {
		this.item.cancel();
	}
}
