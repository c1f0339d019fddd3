package com.eltaza.otrapp.channelsettings.model.ui;

import com.eltaza.otrapp.channelsettings.model.Channel;

/**
 * Listener to implemented by instances that wish to be aware when a {@link Channel} is toggled
 * from within the {@link ChannelAdapter}
 */
public interface ChannelToggleListener {
	
	/**
	 * Called whenever a Channel is toggled from within the {@link ChannelAdapter}
	 * @param channel The channel that gets toggled
	 */
	public void onChannelToggled(Channel channel);
}
