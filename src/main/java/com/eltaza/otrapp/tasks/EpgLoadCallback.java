/*
 * Import callback that, when the prefetch starts, loads every requested channel in parallel with
 * one thread per name, waits for all of them and then signals the listener.
 */
package com.eltaza.otrapp.tasks;

import com.eltaza.otrapp.db.EpgImportAdapter;
import com.eltaza.otrapp.db.EpgTable;

import java.util.Calendar;

final class EpgLoadCallback extends EpgImportAdapter {
    final EpgLoadTask epgTask;
    private final String[] names;
    private final EpgTable model;
    private final Calendar calendar;

    EpgLoadCallback(EpgLoadTask epgLoadTask, String[] channelNames, EpgTable epgTable,
            Calendar startCalendar) {
        epgTask = epgLoadTask;
        names = channelNames;
        model = epgTable;
        calendar = startCalendar;
    }

    @Override
    public final void onStart() {
        Thread[] loaders = new Thread[names.length];
        for (int i = 0; i < names.length; i++) {
            loaders[i] = new Thread(new EpgChannelRunnable(this, model, names[i], calendar));
            loaders[i].start();
        }
        // Finished is signalled only once every channel's programmes have been handed over.
        for (Thread loader : loaders) {
            // An interrupted join is ignored and the next thread is awaited, so a channel may
            // still be loading when the end is signalled.
            try {
                loader.join();
            } catch (InterruptedException ex) {
                // ignore
            }
        }
        // With no channel names, no threads start and this runs at once; the task's shared dialog
        // is dismissed here rather than in EpgLoadTask, and any exception from that is swallowed.
        epgTask.callback.onFailure();
        try {
            epgTask.progressDialog.dismiss();
            epgTask.progressDialog = null;
        } catch (Exception ex) {
            // ignore
        }
    }
}
