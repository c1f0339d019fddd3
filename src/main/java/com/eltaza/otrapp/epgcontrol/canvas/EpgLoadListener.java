package com.eltaza.otrapp.epgcontrol.canvas;

import com.eltaza.otrapp.channelsettings.ChannelSettings;
import com.eltaza.otrapp.db.EpgImportAdapter;

import java.util.ArrayList;

/**
 * Starts one loader thread per channel when the EPG import begins.
 */
final class EpgLoadListener extends EpgImportAdapter {

    private final ArrayList channels;

    final ChannelLoadListener parent;

    EpgLoadListener(ChannelLoadListener parent, ArrayList channels) {
        this.parent = parent;

        this.channels = channels;
    }

    @Override
    public final void onStart() {
        // Row numbers start at 1 because CanvasRow places row order n at (n - 1) * 70 + 50.
        int n = 0;
        for (ChannelSettings cs : (ArrayList<ChannelSettings>) channels) {
            n++;

            Runnable r = new EpgRowLoader(this, n, cs);

            // Threads run in parallel and finish in any order. onDataChanged fires right after they
            // start, so eventListener must already be set.
            new Thread(r).start();
        }

        // Benachrichtigung des Eventlistener
        parent.owner.eventListener.onDataChanged();
    }
}
