/*
 * Stores each new station list on the control, schedules the grid build on the UI thread, and then
 * works out which station titles to request guide data for. The saved channel list in the file
 * cache decides which stations show. A station listed there is kept only when one of its entries
 * is enabled, and a station absent from it is always kept. The names array, a reset loadedCount
 * and a ShowDataListener are then passed to the session manager's loadEpg, and ShowDataListener
 * counts the answers to detect completion.
 */
package com.eltaza.otrapp.epgcontrol.horizontal;

import com.eltaza.cache.CacheProvider;
import com.eltaza.cache.FileCache;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.channelsettings.ChannelListListenerAdapter;
import com.eltaza.otrapp.channelsettings.ChannelSettings;
import com.eltaza.otrapp.channelsettings.model.Channel;
import com.eltaza.otrapp.channelsettings.model.ChannelList;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.fragments.EmptyJsonSource;
import com.eltaza.otrapp.fragments.ManageChannelDialogFragment;

import java.util.ArrayList;

import org.json.JSONException;

final class ChannelLoadCallback
    extends ChannelListListenerAdapter
{
    final HorizontalEPGControl control;
    private final OtrSessionManager fetcher;

    ChannelLoadCallback(HorizontalEPGControl control, OtrSessionManager fetcher)
    {
        this.control = control;
        this.fetcher = fetcher;
    }

    @Override
    public final void onChannelsChanged(ArrayList channels)
    {
        control.stations = channels;

        // enabledCheck is read both before and after posting the build, so a control disabled in
        // between stops before it reads the cache or starts a load.
        if (!control.enabledCheck.isEnabled())
            return;

        control.activity.runOnUiThread(new ChannelLoadedRunnable(this));

        if (!control.enabledCheck.isEnabled()) return;
        // Sized to all stations so that index k matches the station's position; slots for stations
        // that are switched off stay null.
        control.channelNames = new String[control.stations.size()];

        FileCache cache = (FileCache) CacheProvider.getCache(control.activity);
        String json = cache.load(ManageChannelDialogFragment.channelListKey,
                                                ManageChannelDialogFragment.defaultVersion,
                                                new EmptyJsonSource());

        ChannelList list;
        // A malformed cached list is logged and replaced by an empty ChannelList, so every station
        // counts as absent and is shown.
        try
        {
            list = ChannelList.fromJson(json);
        }
        catch (JSONException e)
        {
            AppUtils.logWithCaller("JSON E: " + e.toString());
            list = new ChannelList();
        }

        int k = 0;
        for (ChannelSettings channel : (ArrayList<ChannelSettings>) control.stations)
        {
            boolean hasChannel = false;
            // There is no break, so if the saved list holds a name twice, the station is shown
            // when any matching entry is enabled.
            for (Channel someChannel : list.getChannels())
            {
                if (someChannel.getName().equals(channel.getTitle()))
                {
                    hasChannel = true;
                    if (someChannel.isEnabled())
                        control.channelNames[k] = channel.getTitle();
                }
            }
            // Channels not in the saved list are displayed by default
            if (!hasChannel)
                control.channelNames[k] = channel.getTitle();
            k++;
        }

        // Counts answered channel loads. Loading is complete when it reaches channelNames.length.
        control.loadedCount = 0;

        fetcher.loadEpg(control.currentDate, control.getContext(),
                control.enabledCheck, new ShowDataListener(this), control.channelNames);
    }
}
