/*
 * Caches a station cell's checkbox and binds a Channel to it: cell visibility, checked state, name
 * and click handling.
 */
package com.eltaza.otrapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.channelsettings.model.Channel;

final class StationCellHolder {
	final StationManagerActivity activity;
	CheckBox checkBox;

	public StationCellHolder(StationManagerActivity activity, View view) {
		this.activity = activity;
		checkBox = (CheckBox) view.findViewById(R.id.cellCheck);
	}

	public final void bind(Channel channel) {
		// The checkbox's parent is treated as the whole cell.
		ViewGroup stationCell = (ViewGroup) checkBox.getParent();

		// A channel that is not visible is collapsed with GONE, and the cell keeps its slot in the
		// adapter.
		if (channel.isVisible() == false) {
			stationCell.setVisibility(View.GONE);
		} else {
			stationCell.setVisibility(View.VISIBLE);
		}

		checkBox.setChecked(channel.isEnabled());
		checkBox.setText(channel.getName());
		// A new listener on each bind ties a recycled checkbox to the channel bound now, not an
		// earlier one.
		checkBox.setOnClickListener(new ChannelCheckClickListener(this, channel));
	}
}
