package com.eltaza.otrapp.channelsettings.model.ui;

import com.eltaza.otrapp.channelsettings.model.Channel;

/**
 * 
 * Forwards channel toggle events to the listener that has been registered with the ChannelAdapter.
 * @see ChannelAdapter
 * 
 */
final class ToggleForwarder implements ChannelToggleListener {
	
	/**
	 * Reference to the Adapter that created this forwarder
	 */
	final ChannelAdapter adapter;
	
	ToggleForwarder(ChannelAdapter channelAdapter) {
		this.adapter = channelAdapter;
	}

	@Override
	public final void onChannelToggled(Channel channel) {
		// The adapter's listener is looked up on each event and may be null. In that case the
		// toggle is not passed on.
		if (this.adapter.listener != null) {
			this.adapter.listener.onChannelToggled(channel);
		}		
	}

}
