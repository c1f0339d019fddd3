package com.eltaza.otrapp;

import android.view.View;

import com.eltaza.otrapp.channelsettings.model.Channel;

/**
 * Updates the channel's enabled state according to the checkbox state.
 */
final class ShowCheckedClickListener implements View.OnClickListener {

	private final Channel listener;
	final StationCellHolder owner;

	/**
	 * @param listener - the object to update
	 */
	ShowCheckedClickListener(StationCellHolder owner, Channel listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Reads the holder's checkbox on each click and copies that state onto the channel.
		this.listener.setEnabled(this.owner.checkBox.isChecked());
	}
}
