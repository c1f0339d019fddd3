/*
 * Handles the channel list a LauncherActivity receives on first run. With stations, it loads the
 * cached channel JSON, appends every received station (the first defaultLimit enabled, the rest
 * disabled), saves the list back under the same key and starts StationManagerActivity for a
 * result. An empty list, or a retry report after a toast, finishes the activity instead.
 */
package com.eltaza.otrapp;

import android.content.Intent;
import android.widget.Toast;

import com.eltaza.cache.CacheProvider;
import com.eltaza.cache.FileCache;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.channelsettings.ChannelListListenerAdapter;
import com.eltaza.otrapp.channelsettings.ChannelSettings;
import com.eltaza.otrapp.channelsettings.model.Channel;
import com.eltaza.otrapp.channelsettings.model.ChannelList;
import com.eltaza.otrapp.fragments.EmptyJsonSource;
import com.eltaza.otrapp.fragments.ManageChannelDialogFragment;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Stores the received channels in the cache and opens the station manager.
 */
final class FirstRunChannelListCallback extends ChannelListListenerAdapter {
	
	/**
	 * The activity that receives the station manager's result or is finished when no channels
	 * arrive.
	 */
	final LauncherActivity activity;
	
	/**
	 * Creates a new {@link FirstRunChannelListCallback} instance.
	 */
	FirstRunChannelListCallback(LauncherActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onChannelsChanged(ArrayList channels) {
		// An empty list skips caching and finishes the activity instead of opening the station
		// manager.
		if(channels.size() != 0) {
			// cache
			final FileCache cache = (FileCache)CacheProvider.getCache(this.activity);

			// data
			final String channelsString = cache.load(
					ManageChannelDialogFragment.channelListKey,
					ManageChannelDialogFragment.defaultVersion,
					new EmptyJsonSource());
			// EmptyJsonSource is passed to the load as the fallback source for the channel list
			// key.
			ChannelList list;
			try {
				// If the cached JSON cannot be parsed, the code falls back to an empty list, and
				// the received channels are added to that.
				list = ChannelList.fromJson(channelsString);
			} catch (JSONException e) {
				list = new ChannelList();
			}
			
			// collect all channels
			int i = 0;
			// Counting starts at 1, so the first defaultLimit channels are enabled; e.g. with a
			// limit of 10, channel 11 onward is stored disabled.
			for (ChannelSettings station : (ArrayList<ChannelSettings>) channels) {
				// The raw list is cast to ChannelSettings in the loop, so it must hold only
				// ChannelSettings elements.
				++i;
				if (i <= StationManagerActivity.defaultLimit) {
					list.addChannel(new Channel(station.getTitle(), true));
				} else {
					list.addChannel(new Channel(station.getTitle(), false));
				}
			}

			// The list is serialised to JSON and stored under the same key it was loaded from.
			cache.save(
					ManageChannelDialogFragment.channelListKey,
					list.toJson().toString());
			
			// Open the Manage Channels Activity
			final Intent launchStationActivity = new Intent(this.activity, StationManagerActivity.class);
			// The result comes back to this activity under request code 100.
			this.activity.startActivityForResult(launchStationActivity, 100);
			// Returning here keeps the activity open for the station manager's result.
			return;
		}
		
		// no channels available, just quit
		this.activity.finish();
	}
	
	/**
	 * The retry code is shown inside the oops message. A failed list quits, as an empty one does.
	 */
	@Override
	public void onRetry(int retry) {
		// whoops, something's wrong
		Toast.makeText(
				activity,
				activity.getString(R.string.oops_x, retry),
				Toast.LENGTH_SHORT).show();
		// A retry report ends the first-run flow in the same way as an empty list.
		this.activity.finish();
	}
}
