package com.eltaza.otrapp.channelsettings.model;

import com.eltaza.otractivity.dialogs.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * ChannelList is a list of {@link Channel}s 
 */
public final class ChannelList {
	private ArrayList<Channel> channels;
	
	/**
	 * Creates a new, empty channel list 
	 */
	public ChannelList() {
		this.channels = new ArrayList<Channel>();
	}
	
	/**
	 * Creates a new ChannelList from a JSON-formated string containing all channels
	 * @param json JSON-formated string containing all channels
	 * @return A new channel list containing all channels from the given json-string
	 * @throws JSONException Thrown if the given json-string can not properly be parsed
	 */
	public static ChannelList fromJson(String json) throws JSONException {
		// Throws only if the whole string is not a JSON array. Malformed entries are handled per
		// element in fromJsonArray.
		JSONArray array = new JSONArray(json);
		return ChannelList.fromJsonArray(array);
	}
	
	/**
	 * Creates a ChannelList from a JSONArray of json-encoded {@link Channel}s
	 * @param jsonChannelList JSONArray of json-encoded {@link Channel}s
	 * @return The new channel list
	 */
	private static ChannelList fromJsonArray(JSONArray jsonChannelList) {
		ChannelList channelList = new ChannelList();
		
		// A non-object element is logged and skipped, so the result may hold fewer channels than
		// the array. An object with missing keys still yields a Channel with default values.
		for (int i=0; i<jsonChannelList.length(); i++) {
			try {
				Channel channel = Channel.fromJson(jsonChannelList.getJSONObject(i));
				channelList.addChannel(channel);
			} catch (JSONException e) {
				AppUtils.logWithCaller("Bad channel! " + jsonChannelList);
			}
		}
		
		return channelList;
	}
	
	/**
	 * Returns a JSON array of this channel list
	 * @return A JSON array of this channel list
	 */
	public final JSONArray toJson() {
		JSONArray json = new JSONArray();
		
		// Writes only name and enabled. visible is not serialized, so a channel read back through
		// fromJson is always visible.
		Iterator<Channel> iterator = this.channels.iterator();
		while (iterator.hasNext()) {
			Channel channel = iterator.next();
			
			try {
				JSONObject jsonChannel = new JSONObject();
				jsonChannel.put("name", channel.getName());
				jsonChannel.put("enabled", channel.isEnabled());
				json.put(jsonChannel);
			} catch (JSONException e) {
				continue;
			}
		}
		
		return json;
	}
	
	/**
	 * Returns the list of {@link Channel}s
	 * @return The list of {@link Channel}s
	 */
	public final ArrayList<Channel> getChannels() {
		// Returns the live list, not a copy, so changes made through it affect this ChannelList.
		return this.channels;
	}
	
	/**
	 * Sets the list of channels contained in this object
	 * @param channels List of channels
	 */
	public final void setChannels(ArrayList<Channel> channels) {
		// Keeps the given list itself, so later changes by the caller show up here.
		this.channels = channels;
	}
	
	/**
	 * Adds a {@link Channel} to this ChannelList
	 * @param channel The channel to add
	 */
	public final void addChannel(Channel channel) {
		this.channels.add(channel);
	}
	
}
