/*
 * Channel-toggle listener that holds the manage-channel dialog and its ListView; the toggle
 * callback receives the toggled Channel.
 */
package com.eltaza.otrapp.fragments;

import android.widget.ListView;

import com.eltaza.otrapp.channelsettings.model.Channel;
import com.eltaza.otrapp.channelsettings.model.ui.ChannelToggleListener;

final class ChannelSelectListener implements ChannelToggleListener {
	final ManageChannelDialogFragment dialog;
	private final ListView listView;
	ChannelSelectListener(ManageChannelDialogFragment owner, ListView lv) {
		dialog = owner;
		listView = lv;
	}

	@Override
	public final void onChannelToggled(Channel channel) {
	}
}
