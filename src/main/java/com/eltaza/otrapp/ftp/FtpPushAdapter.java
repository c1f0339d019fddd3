/*
 * Shows FtpPushItem file names in a list, with a cancel button in each row. The cancel listener
 * passed to the constructor is kept in a package-level field that FtpCancelClickListener reads
 * when a button is tapped, so the adapter and its click handlers share that one listener.
 */
package com.eltaza.otrapp.ftp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltaza.fernsehfee.plugin.R;

import java.util.ArrayList;

public final class FtpPushAdapter extends ArrayAdapter {
    private Activity activity;
    FtpCancelListener listener = null;

    public FtpPushAdapter(Activity a, ArrayList items, FtpCancelListener l) {
        super(a, R.layout.download_row, R.id.row_item, items);
        activity = a;
        listener = l;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        FtpRowHolder holder = null;
        // The holder is created only with a freshly inflated row; a recycled row brings its holder
        // back through the tag.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            row = inflater.inflate(R.layout.ftp_row, null);
            holder = new FtpRowHolder(row);
            row.setTag(holder);
        } else {
            holder = (FtpRowHolder) row.getTag();
        }

        FtpPushItem entry = (FtpPushItem) getItem(position);
        // A new click listener is attached on every call, so a recycled row cancels the item it
        // currently shows rather than the one it showed first.
        ImageView cancelButton = (ImageView) row.findViewById(R.id.row_cancel);
        cancelButton.setOnClickListener(new FtpCancelClickListener(this, entry));

        TextView itemText = holder.getItemText();
        itemText.setText(entry.getFileName());

        return row;
    }
}
