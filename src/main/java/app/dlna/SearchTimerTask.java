/*
 * Runs on the Timer's background thread, so it posts the status update to the dialog's handler
 * instead of touching views itself.
 */
package app.dlna;

import java.util.TimerTask;

import com.rennoro.view.DeviceDialog;

final class SearchTimerTask extends TimerTask {
    final DeviceSearchShowListener listener;

    SearchTimerTask(DeviceSearchShowListener showListener) {
        this.listener = showListener;
    }

    @Override
    public final void run() {
        DeviceDialog.getHandler(this.listener.dialog).post(new SearchUpdateRunnable(this));
    }
}
