/*
 * Feeds EpgItem entries to a list view, reusing row views through an EpgRowHolder kept in each
 * row's tag and leaving all painting to that holder.
 */
package com.eltaza.otrapp.epg;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.eltaza.fernsehfee.plugin.R;

import java.util.ArrayList;

public final class EpgAdapter extends ArrayAdapter {
	private Activity activity;

	public EpgAdapter(Activity activity, ArrayList items) {
		super(activity, R.layout.epg_row, R.id.row_item, items);
		this.activity = activity;
	}

    @Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		EpgRowHolder holder = null;
		// A row is inflated only when the list offers no recycled view, and its holder is stored
		// as the tag so later reuses skip the view lookups.
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			row = inflater.inflate(R.layout.epg_row, null);
			holder = new EpgRowHolder(row);
			row.setTag(holder);
		} else {
			holder = (EpgRowHolder)row.getTag();
		}
		// The context is set before every bind because bind needs it for the flash animation and
		// the default title color.
		holder.setContext(activity);
		EpgItem entry = (EpgItem)getItem(position);
		holder.bind(entry);
		return row;
    }
}
