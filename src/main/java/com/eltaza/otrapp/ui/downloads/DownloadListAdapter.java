/*
 * Adapts DownloadTask items to download_row views with start/pause and cancel buttons. getView
 * reuses a recycled row's RowViewHolder from its tag, attaches fresh listeners for the task at
 * that position, and has the holder build the status text before binding.
 */
package com.eltaza.otrapp.ui.downloads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.util.ArrayList;

public final class DownloadListAdapter extends ArrayAdapter {
	private Activity activity;
	public DownloadListAdapter(Activity activity, ArrayList items) {
		super(activity, R.layout.download_row, R.id.row_item, items);
		this.activity = activity;
	}
	public final View getView(int position, View convertView, ViewGroup parent) {
		RowViewHolder holder;
		holder = null;

		View row = convertView;
		// New rows are inflated and get a holder once; recycled rows recover it from the tag.
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(this.activity);
			row = inflater.inflate(R.layout.download_row, null);
			holder = new RowViewHolder(row);

			row.setTag(holder);
		}
		else {
			holder = (RowViewHolder) row.getTag();
		}

		DownloadTask item = (DownloadTask) getItem(position);

		// apply row cancelListener to cancel button
		ImageView cancelButton = (ImageView) row.findViewById(R.id.row_cancel);
		// Listeners are rebuilt on every call because a recycled row may now show a different
		// task.
		RowCancelListener cancelListener = new RowCancelListener(this, item);
		cancelButton.setOnClickListener(cancelListener);

		// apply row startListener to start button
		ImageView button = (ImageView) row.findViewById(R.id.row_startpause);
		RowStartPauseListener startPauseListener = new RowStartPauseListener(this, item);
		button.setOnClickListener(startPauseListener);

		// updateStatus must run before bind, which reads the status text it sets.
		holder.updateStatus(item, this.activity);
		holder.bind(item);

		return (row);
	}
}
