/*
 * Loads one channel's programmes from the start calendar on its own thread and passes the list
 * straight to the EPG listener, so onLoaded is called from several threads, once per channel. The
 * task's context must be an Activity for the cast to succeed.
 */
package com.eltaza.otrapp.tasks;

import android.app.Activity;

import com.eltaza.otrapp.db.EpgTable;

import java.util.ArrayList;
import java.util.Calendar;

final class EpgChannelRunnable implements Runnable {
    final EpgLoadCallback callback;
    private final EpgTable model;
    private final String channelName;
    private final Calendar calendar;

    EpgChannelRunnable(EpgLoadCallback epgLoadCallback, EpgTable epgTable,
            String name, Calendar startCalendar) {
        callback = epgLoadCallback;
        model = epgTable;
        channelName = name;
        calendar = startCalendar;
    }

    @Override
    public final void run() {
        ArrayList list = model.getProgrammes((Activity) callback.epgTask.context,
                channelName, calendar);
        callback.epgTask.callback.onLoaded(list);
    }
}
