/*
 * Holds one program entry and builds it from a database cursor row, or saves and restores it as
 * JSON. fromCursor maps cursor columns onto fields and turns the second timestamps into
 * milliseconds. getTimeState compares those begin and end milliseconds with the current calendar
 * to class the item as past, current or future. toJson and fromJson write and read a subset of the
 * fields, nesting the channel as its own JSON string. The remaining setters and mark methods let
 * callers fill in or flag an item after it is created.
 */
package com.eltaza.otrapp.epg;

import android.database.Cursor;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.eltaza.otrapp.channelsettings.ChannelSettings;
import com.eltaza.otrapp.time.CalendarUtil;

public final class EpgItem {
	/**
	 * Returns null instead of a partly filled item when any column is missing or any read or
	 * conversion throws, so callers must check the result for null.
	 */
	public static EpgItem fromCursor(Cursor c) {
		EpgItem entry = new EpgItem();
		try {
			entry.epgId = c.getLong(c.getColumnIndexOrThrow("epg_id"));
			// begin and end are stored in seconds
			entry.begin = c.getLong(c.getColumnIndexOrThrow("begin")) * 1000;
			// Example: a stored end of 5400 becomes 5,400,000 ms; both stamps must be in
			// milliseconds for getTimeState and for the row's time text.
			entry.end = c.getLong(c.getColumnIndexOrThrow("end")) * 1000;
			// The integer length column is kept as text, so 45 becomes "45"; toJson and fromJson
			// also carry it as a string.
			entry.duration = String.valueOf(c.getInt(c.getColumnIndexOrThrow("length")));
			// The same channel column feeds both the ChannelSettings object and, on the next line,
			// the plain channel name.
			entry.channel = new ChannelSettings(c.getString(c.getColumnIndexOrThrow("channel")));
			entry.setChannelName(c.getString(c.getColumnIndexOrThrow("channel")));
			entry.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
			entry.setGenre(c.getString(c.getColumnIndexOrThrow("type")));
			entry.description = c.getString(c.getColumnIndexOrThrow("description"));
			entry.highlight = c.getInt(c.getColumnIndexOrThrow("highlight"));
			entry.weekday = c.getString(c.getColumnIndexOrThrow("weekday"));
			entry.wdh = c.getInt(c.getColumnIndexOrThrow("wdh"));
			entry.programmings = c.getInt(c.getColumnIndexOrThrow("programmings"));
			entry.rating = c.getInt(c.getColumnIndexOrThrow("rating"));
			entry.setFileRequest(c.getString(c.getColumnIndexOrThrow("request_file")));
			entry.downloadLink = c.getString(c.getColumnIndexOrThrow("download_link"));
			entry.infoLink = c.getString(c.getColumnIndexOrThrow("info_link"));
			entry.programLink = c.getString(c.getColumnIndexOrThrow("program_link"));
		} catch (Exception e) {
			// Any failure discards the half-built entry, including the IllegalArgumentException
			// that getColumnIndexOrThrow raises for a missing column.
			entry = null;
		}
		return entry;
	}
	private long epgId = 0;
	private ChannelSettings channel = null;
	private String channelName = null;
	private long begin = 0;
	private long end = 0;

    private String title = null;

    private String programLink = null;
	private String downloadLink = null;
	private String infoLink = null;
	private boolean recording = false;
	private boolean header = false;
	private boolean future = false;
	private boolean homeLoading = false;
	private boolean search = false;
	private String fileRequest = null;
	private int downloadCount = 0;
	private int decodeCount = 0;
	private String paid = null;
	private String genre = null;
	private String content = null;
	private String status = null;
	private String formats = null;
	private String fileName = null;
	private String duration = null;
	/**
	 * volatile, so a flag set on one thread is visible to readers on other threads without
	 * locking.
	 */
	private volatile boolean flagged = false;	
	private String description = null;
	private int highlight = 0;
	private String weekday = null;
	private int wdh = 0;
	private int programmings = 0;
	private Map extras = new HashMap();
	private String methodUrl = null;

	private int level = 1;
	private int rating = 0;

	public EpgItem() {
	}
	
	/**
	 * Turns the begin and end milliseconds into calendars and compares them with a third calendar
	 * from CalendarUtil.now(). The boundaries count as current: with begin 1000, end 2000 and now
	 * 2000, end is not before now and begin is not after it, so the result is CURRENT.
	 */
	public final TimeState getTimeState() {
		Calendar itemBegin = CalendarUtil.now();
		itemBegin.setTimeInMillis(begin);
		Calendar itemEnd = CalendarUtil.now();
		itemEnd.setTimeInMillis(end);
		Calendar now = CalendarUtil.now();
		if (itemEnd.before(now)) {
			return TimeState.PAST;
		}
		// Reached only when end is at or after now; a begin strictly later than now means the item
		// has not started yet.
		if (itemBegin.after(now)) {
			return TimeState.FUTURE;
		}
		return TimeState.CURRENT;
	}
	
	/**
	 * Returns null if building the JSON fails. description, highlight, weekday, wdh, programmings,
	 * rating, extras, level and flagged are not written, so a round trip through fromJson leaves
	 * them at their defaults; channelName is read back from the station's title.
	 */
	public final String toJson() {
		String jsonString = null;
		try {
			JSONObject json = new JSONObject();
			json.put("epgId", epgId);
			// The channel is nested as its own JSON string; without a channel an empty string is
			// written, and fromJson still passes that to ChannelSettings.fromJson.
			json.put("station", channel != null ? channel.toJson() : "");
			json.put("begin", begin);
			json.put("end", end);
			// JSONObject.put with a null value removes the key, so null string fields are simply
			// absent from the output and fromJson's has() checks leave those fields untouched.
			json.put("title", title);
			json.put("programLink", programLink);
			json.put("downloadLink", downloadLink);
			json.put("infoLink", infoLink);
			json.put("recording", recording);
			json.put("header", header);
			json.put("future", future);
			json.put("homeloading", homeLoading);
			json.put("search", search);
			json.put("fileRequest", fileRequest);
			json.put("downloadCount", downloadCount);
			json.put("decodeCount", decodeCount);
			json.put("paid", paid);
			json.put("genre", genre);
			json.put("content", content);
			json.put("status", status);
			json.put("formats", formats);
			json.put("filename", fileName);
			json.put("duration", duration);
			json.put("methodUrl", methodUrl);
			jsonString = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	/**
	 * Overwrites this item's fields from a string made by toJson and always returns null. The keys
	 * epgId, station, begin, end and title are required; the others are read only when present, so
	 * absent keys keep their current values.
	 */
	public final String fromJson(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// Fields are assigned as they are read, so a JSONException partway through leaves the
			// earlier fields changed and the later ones at their old values.
			epgId = jsonObject.getLong("epgId");
			ChannelSettings newChannel = new ChannelSettings();
			newChannel.fromJson(jsonObject.getString("station").toString());
			// The channel is only replaced after its JSON has been read; its title is the station name.
			channel = newChannel;
			channelName = channel.getTitle();
			begin = jsonObject.getLong("begin");
			end = jsonObject.getLong("end");
			// A null title is dropped by toJson, so parsing that output throws here after epgId,
			// channel, begin and end have already been replaced.
			title = jsonObject.getString("title");
			if (jsonObject.has("programLink"))
				programLink = jsonObject.getString("programLink");
			if (jsonObject.has("downloadLink"))
				downloadLink = jsonObject.getString("downloadLink");
			if (jsonObject.has("infoLink"))
				infoLink = jsonObject.getString("infoLink");
			if (jsonObject.has("recording"))
				recording = jsonObject.getBoolean("recording");
			if (jsonObject.has("header"))
				header = jsonObject.getBoolean("header");
			if (jsonObject.has("future"))
				future = jsonObject.getBoolean("future");
			if (jsonObject.has("homeloading"))
				homeLoading = jsonObject.getBoolean("homeloading");
			if (jsonObject.has("search"))
				search = jsonObject.getBoolean("search");
			if (jsonObject.has("fileRequest"))
				fileRequest = jsonObject.getString("fileRequest");
			if (jsonObject.has("downloadCount"))
				downloadCount = jsonObject.getInt("downloadCount");
			if (jsonObject.has("decodeCount"))
				decodeCount = jsonObject.getInt("decodeCount");
			if (jsonObject.has("paid"))
				paid = jsonObject.getString("paid");
			if (jsonObject.has("genre"))
				genre = jsonObject.getString("genre");
			if (jsonObject.has("content"))
				content = jsonObject.getString("content");
			if (jsonObject.has("status"))
				status = jsonObject.getString("status");
			if (jsonObject.has("formats"))
				formats = jsonObject.getString("formats");
			if (jsonObject.has("filename"))
				fileName = jsonObject.getString("filename");
			if (jsonObject.has("duration"))
				duration = jsonObject.getString("duration");
			if (jsonObject.has("methodUrl"))
				methodUrl = jsonObject.getString("methodUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the title, which may be null; ArrayAdapter's default row text uses toString, but
	 * EpgAdapter binds its rows itself.
	 */
	@Override
	public final String toString() {
		return title;
	}
    public final long getEpgId() {
        return epgId;
    }

    public final void setEpgId(long epgId) {
        this.epgId = epgId;
    }

    public final ChannelSettings getChannel() {
        return channel;
    }

    public final void setChannel(ChannelSettings channel) {
        this.channel = channel;
    }

    public final long getBegin() {
        return begin;
    }

    public final void setBegin(long begin) {
        this.begin = begin;
    }

    public final long getEnd() {
        return end;
    }

    public final void setEnd(long end) {
        this.end = end;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setProgramLink(String programLink) {
        this.programLink = programLink;
    }

    public final void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * No method here sets the mark back to false; once marked, an item stays marked unless
     * fromJson later reads false for that key.
     */
    public final void markHeader() {
        header = true;
    }

    public final void markFuture() {
        future = true;
    }

    public final void setFileRequest(String fileRequest) {
        this.fileRequest = fileRequest;
    }

    public final String getGenre() {
        return genre;
    }

    public final void setGenre(String genre) {
        this.genre = genre;
    }

    public final void markSearch() {
        search = true;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getChannelName() {
        return channelName;
    }

    public final void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public final int getRating() {
        return rating;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    /**
     * The flag cannot be cleared once set; EpgRowHolder then draws the title in orange-yellow.
     */
    public final void flag() {
        flagged = true;
    }

    public final String getDescription() {
        return description;
    }
}
