package com.eltaza.otrapp;

import android.widget.Toast;

import com.eltaza.cache.CacheProvider;
import com.eltaza.cache.FileCache;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.channelsettings.ChannelListListenerAdapter;
import com.eltaza.otrapp.channelsettings.ChannelSettings;
import com.eltaza.otrapp.channelsettings.model.Channel;
import com.eltaza.otrapp.channelsettings.model.ChannelList;
import com.eltaza.otrapp.fragments.ManageChannelDialogFragment;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds the channel list from the loaded ChannelSettings and shows it.
 */
final class ChannelListCallback extends ChannelListListenerAdapter {
	final StationManagerActivity activity;

	ChannelListCallback(StationManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChannelsChanged(ArrayList channels) {
		// With nothing to choose from, the manager closes.
		if (channels.size() == 0) {
			// no channels to choose from
			this.activity.finish();
			return;
		}

		// Titles are deduplicated against all channels shown, first one kept: titles A, B, A give
		// two channels, and a refresh adds only titles not listed yet.
		boolean alreadyThere = false;
		ChannelList list = new ChannelList();
		Iterator<ChannelSettings> iterator = channels.iterator();
		
		while (iterator.hasNext()) {
			alreadyThere = false;
			ChannelSettings settings = iterator.next();
			
			Iterator<Channel> listed = this.activity.allStations.iterator();
			while (listed.hasNext()) {
				Channel c = listed.next();
				if (c.getName().equals(settings.getTitle())) {
					alreadyThere = true;
				}
			}
			
			if (alreadyThere == false) {
				// New channels start unticked.
				Channel c = new Channel(settings.getTitle(), false);
				list.addChannel(c);
				// Appended to the channels already in allStations, not put in their place.
				this.activity.allStations.add(c);
			}
		}
		
		// Collapsing search first makes the full list visible after the load.
		if (this.activity.searchItem != null)
			this.activity.searchItem.collapseActionView();
		this.activity.filterStations(null);		
		FileCache dataCache = (FileCache) CacheProvider.getCache(this.activity);
		// channelListKey is the MANAGE_CHANNEL_ACTION key StationManagerActivity saves to, so the
		// whole list is stored.
		list.setChannels(this.activity.allStations);
		dataCache.save(ManageChannelDialogFragment.channelListKey, list.toJson().toString());
		return;
	}

	@Override
	public final void onRetry(int code) {
		// The retry code is filled into oops_x.
		Toast.makeText(this.activity, this.activity.getString(R.string.oops_x, code), Toast.LENGTH_SHORT).show();
	}
}
