package com.eltaza.otrapp.channelsettings;

import com.eltaza.net.RequestListener;

import java.util.ArrayList;

/**
 * Listener for request tasks that receive a list of channels
 */
public interface ChannelListListener extends RequestListener {
	
	/**
	 * Called when the channel list is available
	 * @param channels List of channels
	 */
	public void onChannelsChanged(ArrayList channels);

}
