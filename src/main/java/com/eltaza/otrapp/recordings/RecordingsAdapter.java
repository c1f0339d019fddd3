/*
 * Lists DownloadTask entries with the recordings row layout, reusing each row's RecordingRowHolder
 * from its tag and leaving all binding to the holder.
 */
package com.eltaza.otrapp.recordings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.util.ArrayList;

public final class RecordingsAdapter extends ArrayAdapter {
    private Activity activity;

    public RecordingsAdapter(Activity a, ArrayList items) {
        super(a, R.layout.recordings_row, R.id.row_item, items);
        activity = a;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordingRowHolder holder = null;
        // A row is inflated and its holder created only when the list view offers no recycled
        // view.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            row = inflater.inflate(R.layout.recordings_row, null);
            holder = new RecordingRowHolder(row);
            row.setTag(holder);
        } else {
            holder = (RecordingRowHolder) row.getTag();
        }

        // Every item in the list must be a DownloadTask; any other type fails this cast with a
        // ClassCastException.
        DownloadTask entry = (DownloadTask) getItem(position);
        holder.bind(entry);

        return row;
    }
}
