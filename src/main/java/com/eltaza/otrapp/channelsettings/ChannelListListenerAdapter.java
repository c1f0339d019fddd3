package com.eltaza.otrapp.channelsettings;

import java.util.ArrayList;

/**
 * Empty listener adapter for request tasks that receive a list of channels
 */
public class ChannelListListenerAdapter implements ChannelListListener {

	@Override
	public void onChannelsChanged(ArrayList channels) { }

	@Override
	public void onRetry(int count) { }

	/**
	 * Final and empty, so subclasses can override only onChannelsChanged and onRetry.
	 */
	@Override
	public final void onStart() { }

	@Override
	public final void onSuccess() { }

	@Override
	public final void onFailure() { }

}
