package com.eltaza.otrapp.channelsettings.model;

import com.eltaza.otractivity.dialogs.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * The Channel class represents one EPG channel
 * 
 */
public final class Channel {
	
	/**
	 * The channels name / id
	 */
	private String name;
	
	/**
	 * Whether the user enabled this channel in the channel list dialog
	 */
	private boolean enabled;
	
	/**
	 * Defines if the channel is actually selectable by the user
	 */
	private boolean visible;
	
	
	/**
	 * Creates an enabled Channel without name
	 */
	public Channel() {
		this.name = null;
		this.enabled = true;
		this.visible = true;
	}
	
	
	/**
	 * Creates a new Channel with the given name and state
	 * @param name The channels id
	 * @param enabled True if the channel is enabled, False if it is disabled
	 */
	public Channel(String name, boolean enabled) {
		this.name = name;
		this.enabled = enabled;
		this.visible = true;
	}
	
	
	@Override
	public final String toString() {
		// Returns the name, which is null for a Channel built with the no-argument constructor.
		return this.name;
	}
	
	/**
	 * Creates a Channel-instance based on its JSON representation
	 * @param jsonChannel JSON object of this channel
	 * @return The new Channel object
	 */
	public static Channel fromJson(JSONObject jsonChannel) {
		// Starts from the defaults (no name, enabled, visible). If a key is missing, the error is
		// only logged and a partly filled Channel is returned, e.g. with the name set but enabled
		// still true.
		Channel channel = new Channel();
		
		try {
			channel.name = jsonChannel.getString("name");
			channel.enabled = jsonChannel.getBoolean("enabled");
		} catch (JSONException e) {
			AppUtils.logWithCaller("Bad channel! " + jsonChannel);
		}
		
		return channel;
	}

	/**
	 * Returns the name of the EPG channel
	 * @return The channels id / name
	 */
	public final String getName() {
		return this.name;
	}
	
	/**
	 * Returns whether the user selected this channel
	 * @return Whether the user selected this channel
	 */
	public final boolean isEnabled() {
		return this.enabled;
	}


	/**
	 * Enables or disables the channel
	 * @param enabled True to enable, False to disable the channel
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Returns whether the channel should be visible in the channel list dialog
	 * @return Whether the channel should be visible in the channel list dialog
	 */
	public final boolean isVisible() {
		// visible is set only by the constructors, always to true; this class has no setter for
		// it.
		return this.visible;
	}

}
