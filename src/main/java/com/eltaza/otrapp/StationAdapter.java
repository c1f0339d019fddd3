/*
 * Grid adapter for StationManagerActivity that renders each Channel as a station_cell through a
 * StationCellHolder. Cells are recycled: the holder lives in the view's tag and is bound again for
 * each position.
 */
package com.eltaza.otrapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.channelsettings.model.Channel;

import java.util.List;

final class StationAdapter extends ArrayAdapter {
	final StationManagerActivity activity;

	public StationAdapter(StationManagerActivity activity, Context context, List objects) {
		// The layout and checkbox ids feed ArrayAdapter's defaults, although getView below
		// inflates and binds each cell itself.
		super(context, R.layout.station_cell, R.id.cellCheck, objects);
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		StationCellHolder holder = null;
		// A cell is inflated and given a holder only when no recycled view comes in; a recycled
		// view must carry a StationCellHolder tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.station_cell, null);
			holder = new StationCellHolder(activity, convertView);
			convertView.setTag(holder);
		} else {
			holder = (StationCellHolder) convertView.getTag();
		}

		// Binding happens on every call, so a reused cell shows the channel now at this position.
		holder.bind((Channel) getItem(position));
		return convertView;
	}
}
