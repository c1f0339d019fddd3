/*
 * Takes the loaded channel list for CanvasEPG, stores it and derives the scroll limits from it. It
 * then asks the EPG table to prefetch that date's programme for the channel titles, and an
 * EpgLoadListener builds the rows.
 */
package com.eltaza.otrapp.epgcontrol.canvas;

import com.eltaza.otrapp.channelsettings.ChannelListListenerAdapter;
import com.eltaza.otrapp.channelsettings.ChannelSettings;
import com.eltaza.otrapp.db.SharedDatabaseHelper;
import com.eltaza.otrapp.db.EpgTable;
import com.eltaza.otrapp.db.ModelNotFoundException;

import java.util.ArrayList;

/**
 * Listener für Channellisten-Ladeoperationen
 */
final class ChannelLoadListener extends ChannelListListenerAdapter {

    final CanvasEPG owner;

    ChannelLoadListener(CanvasEPG owner) {
        this.owner = owner;
    }

    @Override
    public final void onChannelsChanged(ArrayList list) {
        super.onChannelsChanged(list);

        // Kanaele setzen
        owner.channels = list;

        // Maximale Delta-Position festlegen
        owner.maxScrollX = (28 * 400) - owner.viewWidth;
        // Content spans 28 hour columns of 400 px, so a 1080 px view gives maxScrollX = 11200 -
        // 1080 = 10120. Rows are 70 px apart, and the last row's top is the vertical limit.
        owner.maxScrollY = (list.size() - 1) * 70;

        // Kanaele ermitteln
        String[] channels = new String[list.size()];
        for (int r = 0; r < channels.length; r++) {
            channels[r] = ((ChannelSettings) list.get(r)).getTitle();
        }

        try {
            EpgTable table = (EpgTable) SharedDatabaseHelper.getInstance(owner.activity).getModel("com.eltaza.otrapp.DB.EPGMODEL.URI");

            table.prefetch(owner.activity, new EpgLoadListener(this, list), owner.date, channels);
        } catch (ModelNotFoundException e) {
            e.printStackTrace();
        }
    }
}
