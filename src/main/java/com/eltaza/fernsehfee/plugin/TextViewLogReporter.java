/*
 * Appends status messages to a TextView on the UI thread. On finish it pauses three seconds and
 * then closes the activity, and unlike ActivityLogReporter it leaves the activity's service
 * connected.
 */
package com.eltaza.fernsehfee.plugin;

import android.widget.TextView;

final class TextViewLogReporter
        extends SilentStatusReporter {
    final MainActivity activity;
    private final TextView view;

    TextViewLogReporter(MainActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void showMessage(String message) {
        this.activity.runOnUiThread(new AppendTextViewLogRunnable(this, this.view, message));
    }

    @Override
    public final void finish() {
        try {
            // Blocks the caller, which is the UI thread when RecordShowTask.onPostExecute calls
            // finish. An interrupt only shortens the pause.
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
        }
        this.activity.finish();
    }
}
