/*
 * Starts an EPG prefetch in the background for a set of channel names, from the start date onward.
 * loadEpg notifies the listener, looks up the EPG table in the shared database and gives it an
 * EpgLoadCallback. That callback loads each channel, then signals the listener and dismisses the
 * dialog created here. The listener, context and dialog fields are package-visible because the
 * helper classes read or change them.
 */
package com.eltaza.otrapp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.eltaza.otrapp.db.SharedDatabaseHelper;
import com.eltaza.otrapp.db.EpgTable;
import com.eltaza.otrapp.db.ModelNotFoundException;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.epgcontrol.IdleCheck;
import com.eltaza.otrapp.time.CalendarUtil;
import com.eltaza.otrapp.epg.EpgListener;

import java.util.Calendar;
import java.util.Date;

public final class EpgLoadTask extends AsyncTask {
    EpgListener callback = null;
    private OtrSessionManager session;
    Context context = null;
    private Date startDate = null;
    private Date endDate = null;
    private IdleCheck idleCheck = null;
    ProgressDialog progressDialog = null;

    /**
     * Always returns 0, so results reach the caller only through the listener; a missing EPG model
     * is reported as onRetry(1).
     */
    private Integer loadEpg(String... names) {
        Calendar calendarStart = CalendarUtil.now();
        // now() only supplies a Calendar instance; its time is then replaced by startDate.
        calendarStart.setTime(startDate);
        try {
            callback.onSuccess();
            SharedDatabaseHelper databaseHelper = SharedDatabaseHelper.getInstance(context);
            final EpgTable model = (EpgTable) databaseHelper
                    .getModel("com.eltaza.otrapp.DB.EPGMODEL.URI");
            model.prefetch((Activity) context, new EpgLoadCallback(this, names, model, calendarStart),
                    calendarStart, names);
        } catch (ModelNotFoundException e) {
            callback.onRetry(1);
        }
        return 0;
    }

    @Override
    protected final Object doInBackground(Object... channelNames) {
        // The cast needs the varargs array given to execute to be an actual String[], so callers
        // must pass the channel names as Strings.
        return loadEpg((String[]) channelNames);
    }

    @Override
    protected final void onPostExecute(Object param) {
    }

    public EpgLoadTask(Date startDate, Date endDate, IdleCheck idleCheck, Context context,
            OtrSessionManager session, EpgListener callback) {
        this.callback = callback;
        this.session = session;
        this.context = context;
        this.startDate = startDate;
        this.endDate = new Date(endDate.getTime() + 345600000L); // four days later
        this.idleCheck = idleCheck;
        this.progressDialog = new ProgressDialog(context);
    }

    @Override
    protected final void onPreExecute() {
        // onSuccess is called here on the UI thread and again at the start of loadEpg on the
        // worker thread.
        callback.onSuccess();
    }
}
