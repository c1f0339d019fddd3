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
        for (String channelName : names) {
            new Thread(new EpgChannelRunnable(this, model, channelName, calendar)).start();
        }
        epgTask.callback.onFailure();
        try {
            epgTask.progressDialog.dismiss();
            epgTask.progressDialog = null;
        } catch (Exception ex) {
            // ignore
        }
    }
}
