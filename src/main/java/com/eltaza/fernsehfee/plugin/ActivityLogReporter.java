/*
 * Status reporter that appends each message to a TextView on the UI thread. When the work ends, it
 * disconnects the activity's service, pauses three seconds and then closes the activity.
 */
package com.eltaza.fernsehfee.plugin;

import android.widget.TextView;

final class ActivityLogReporter
        extends SilentStatusReporter {
    final MainActivity activity;
    private final TextView view;

    ActivityLogReporter(MainActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void showMessage(String message) {
        this.activity.runOnUiThread(new AppendActivityLogRunnable(this, this.view, message));
    }

    @Override
    public final void finish() {
        this.activity.service.disconnect(this.activity);
        try {
            // Blocks the calling thread for 3000 ms. RecordShowTask calls finish from
            // onPostExecute, which runs on the UI thread. An interrupt only ends the wait early.
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
        }
        this.activity.finish();
    }
}
