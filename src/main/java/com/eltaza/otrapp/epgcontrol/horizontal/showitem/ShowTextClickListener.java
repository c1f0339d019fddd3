package com.eltaza.otrapp.epgcontrol.horizontal.showitem;

import android.view.View;

import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.epgcontrol.EPGInfoHandler;
import com.eltaza.otrapp.time.CalendarUtil;

import java.util.Calendar;

/*
 * Diese Klasse repraesentiert ein Callback fuer ein selektiertes Programm im EPG.
 */
final class ShowTextClickListener implements View.OnClickListener {

    private final EPGInfoHandler listener;
    private final EpgItem show;
    final ShowTextItem owner;

    ShowTextClickListener(final ShowTextItem owner, final EPGInfoHandler listener, final EpgItem show) {
        this.owner = owner;
        this.listener = listener;
        this.show = show;
    }

    @Override
    public final void onClick(final View v) {
        // Without a handler, taps are accepted but do nothing.
        if (this.listener != null) {
            final Calendar beginC = CalendarUtil.now();
            beginC.setTimeInMillis(this.show.getBegin());

            final Calendar endC = CalendarUtil.now();
            endC.setTimeInMillis(this.show.getEnd());

            final Calendar now = CalendarUtil.now();
            // Past is checked first, then future. Equal begin or end instants count as current.
            // Calendars compare by instant, so the zone from CalendarUtil.now() does not matter.
            if (endC.before(now)) {
                // Es wurde auf eine Sendung geklickt, die schon dran war
                this.listener.showInfo(this.show);
            } else if (beginC.after(now)) {
                // Die Sendung liegt in der Zukunft
                this.listener.showFutureInfo(this.show);
            } else {
                // Es wurde auf eine Sendung geklickt, die gerade laueuft
                this.listener.showCurrentInfo(this.show);
            }
        }
    }
}
