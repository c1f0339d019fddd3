/*
 * Click listener that copies the state of the owning StationCellHolder's checkbox onto one Channel
 * whenever it is clicked, so the model follows the checkbox.
 */
package com.eltaza.otrapp;

import android.view.View;

import com.eltaza.otrapp.channelsettings.model.Channel;

/**
 * Updates the channel's enabled state according to the checkbox state.
 */
final class ChannelCheckClickListener implements View.OnClickListener {

	private final Channel channel;
	/**
	 * The checkbox is read from the holder on each click rather than stored here.
	 */
	final StationCellHolder owner;

	/**
	 * @param channel - the channel to update
	 */
	ChannelCheckClickListener(StationCellHolder owner, Channel channel) {
		this.owner = owner;
		this.channel = channel;
	}

	@Override
	public void onClick(View v) {
		// Reads the holder's checkbox on each click and copies that state onto the channel.
		this.channel.setEnabled(this.owner.checkBox.isChecked());
	}
}
