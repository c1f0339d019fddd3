/*
 * Receives guide data from loadEpg one answer at a time. Each answer counts toward loadedCount,
 * its shows are linked to their station, and an update is posted for that station's container.
 * When the count reaches the length of channelNames, the control's listener is told the data
 * changed and loading is finished. The other callbacks do nothing.
 */
package com.eltaza.otrapp.epgcontrol.horizontal;

import com.eltaza.otrapp.channelsettings.ChannelSettings;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.epg.EpgListener;

import java.util.ArrayList;

final class ShowDataListener
    implements EpgListener
{
    final ChannelLoadCallback loader;

    ShowDataListener(ChannelLoadCallback loader)
    {
        this.loader = loader;
    }

    @Override
    public final void onStart()
    {

    }

    @Override
    public final void onLoaded(ArrayList shows)
    {
        if (!loader.control.enabledCheck.isEnabled()) return;
        loader.control.loadedCount++;

        // An empty answer has no channel name to match, so it is only counted; the completion
        // check below runs only for non-empty answers.
        if (shows.size() == 0)
            return;

        ChannelSettings station = null;
        int id = 0;
        // The station is found by matching the first show's channel name against the titles, and
        // its index becomes the view id used to find the container. If no title matches, station
        // stays null and id equals the station count.
        for (ChannelSettings s : (ArrayList<ChannelSettings>) loader.control.stations)
        {
            if (s.getTitle().equals(((EpgItem) shows.get(0)).getChannelName()))
            {
                station = s;
                break;
            }

            id++;
        }

        for (EpgItem show : (ArrayList<EpgItem>) shows)
            show.setChannel(station);

        if (loader.control.activity != null)
        {
            ShowContainer c = loader.control.activity.findViewById(id);
            // If no container has that id, no update is posted, but the bounds are still refreshed
            // and completion is still checked.
            if (c != null)
                loader.control.activity.runOnUiThread(new ShowContainerUpdater(this, c, shows));
            loader.control.refreshBounds();

            // Complete once every slot in channelNames has answered.
            if (loader.control.loadedCount == loader.control.channelNames.length)
            {
                loader.control.listener.onDataChanged();
                HorizontalEPGControl.finishLoading(loader.control);
            }
        }
    }

    @Override
    public final void onRetry(int code)
    {

    }

    @Override
    public final void onFailure()
    {

    }

    @Override
    public final void onSuccess()
    {

    }
}
