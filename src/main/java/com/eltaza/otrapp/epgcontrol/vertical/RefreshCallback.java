/*
 * Handles the 60-second refresh message of EPGListFragment's handler by redrawing the list and
 * scheduling the next message, looping until onPause removes message 1.
 */
package com.eltaza.otrapp.epgcontrol.vertical;

import android.os.Handler;
import android.os.Message;

import com.eltaza.otrapp.epg.EpgAdapter;

final class RefreshCallback implements Handler.Callback {
    final EPGListFragment fragment;

    RefreshCallback(EPGListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Before ProgramsCallback sets an adapter, getListAdapter() is null and the resulting
        // NullPointerException is swallowed.
        try {
            ((EpgAdapter) fragment.getListAdapter()).notifyDataSetChanged();
        } catch (NullPointerException e) {
            // Ist nicht schlimm, wenn die Liste noch nicht geladen wurde.
        }
        fragment.handler.sendEmptyMessageDelayed(1, 60000);
        return true;
    }
}
