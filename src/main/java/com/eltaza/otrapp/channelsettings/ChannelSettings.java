package com.eltaza.otrapp.channelsettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Container for the settings of a EPG channel
 */
public final class ChannelSettings {
	
	/**
	 * Channel name
	 */
	private String title;
	
	/**
	 * The country the channel is broadcast from
	 */
	private String country;
	
	/**
	 * The channel language
	 */
	private String language;
	
	/**
	 * Whether the user has marked this as his favourite channel
	 */
	private boolean favourite;
	
	
	/**
	 * Creates a new and empty ChannelSettings object
	 */
	public ChannelSettings() {
		// Fields start as empty strings rather than null, so toJson writes all four keys.
		this.title = "";
		this.country = "";
		this.language = "";
		this.favourite = false;
	}
	
	/**
	 * Creates a new ChannelSettings Object with the given title.
	 * Other fields will be initialised empty
	 * @param title Name of the channel
	 */
	public ChannelSettings(String title) {
		this.title = title;
		this.country = "";
		this.language = "";
		this.favourite = false;
	}
	
	/**
	 * Serializes all four fields to a JSON string. If JSONObject rejects a value, the stack trace
	 * is printed and null is returned.
	 */
	public final String toJson() {
		JSONObject json = null;
		String dump = null;
		try {
			json = new JSONObject();
			json.put("title", this.title);
			json.put("country", this.country);
			json.put("language", this.language);
			json.put("favourite", this.favourite);
			dump = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dump;
	}
	
	/**
	 * Reads the keys in the order shown. If one is missing or has the wrong type, fields read
	 * before it keep their new values and later fields stay unchanged.
	 */
	public final String fromJson(String dump) {
		JSONObject json = null;
		try {
			json = new JSONObject(dump);
			this.title = json.getString("title");
			this.country = json.getString("country");
			this.language = json.getString("language");
			this.favourite = json.getBoolean("favourite");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public final String toString() {
		return this.title;
	}
	
	/**
	 * Gets the title of the channel
	 * @return Title of the channel
	 */
	public final String getTitle() {
		return this.title;
	}

	/**
	 * Gets the name of the channel, which is its title
	 * @return Title of the channel
	 */
	public final String getName() {
		return this.title;
	}
	
	/**
	 * Sets the title of the channel
	 * @param title Title of the channel
	 */
	public final void setTitle(String title) {
		// Unlike the constructor, this setter stores the title in upper case. A null title throws
		// NullPointerException.
		this.title = title.toUpperCase();
	}
	
	/**
	 * Sets the country the channel is broadcast from
	 * @param country The country the channel is broadcast from
	 */
	public final void setCountry(String country) {
		this.country = country;
	}
	
	/**
	 * Sets the language of the channel
	 * @param language The language of the channel
	 */
	public final void setLanguage(String language) {
		this.language = language;
	}
	
	/**
	 * Checks if the user favours this channel
	 * @return True if the user favours the channel, False otherwise
	 */
	public final boolean isFavourite() {
		return this.favourite;
	}
	
	/**
	 * Marks the channel as favoured by the user.
	 * @param enabled True if the channel is marked as favourite, False otherwise
	 */
	public final void setFavourite(boolean enabled) {
		this.favourite = enabled;
	}

}
