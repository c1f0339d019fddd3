package com.eltaza.otrapp.epgcontrol.vertical;

import android.view.View;
import android.widget.AdapterView;

import com.eltaza.otrapp.epg.EpgAdapter;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.time.CalendarUtil;

import java.util.Calendar;

/**
 * Picks the action for a clicked show by comparing its begin and end with the current time.
 */
final class ItemClickListener implements
AdapterView.OnItemClickListener {
    final EPGListFragment fragment;

    ItemClickListener(EPGListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes the adapter; setListener must have been called, or the call below
        // throws NullPointerException.
        EpgItem show = (EpgItem) ((EpgAdapter) fragment
                .getListAdapter()).getItem(position);
        // Check, ob dieser Eintrag bereits vorbei ist oder laufendist.
        Calendar showBegin = CalendarUtil.now();
        showBegin.setTimeInMillis(show.getBegin());
        Calendar showEnd = CalendarUtil.now();
        showEnd.setTimeInMillis(show.getEnd());

        // Now
        Calendar now = CalendarUtil.now();

        // Ended strictly before now gives info, begin strictly after now schedules, and everything
        // else, including begin or end exactly equal to now, records immediately.
        if (showEnd.before(now)) {
            // Show ist vorbei, zeige nur Infos
            fragment.listener.showInfo(show);
        } else if (showBegin.after(now)) {
            // Show liegt in der Zukunft, Aufnahme planen
            fragment.listener.showFutureInfo(show);
        } else {
            // Aktueller Eintrag, starte Sofortaufnahme
            fragment.listener.showCurrentInfo(show);
        }
    }
}
