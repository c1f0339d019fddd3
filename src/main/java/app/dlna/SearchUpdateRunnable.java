/*
 * Refreshes the search dialog's status on the handler's thread. It picks the first matching state:
 * no WiFi, then no devices found, then devices ready to choose.
 */
package app.dlna;

import android.view.View;

import com.rennoro.view.DeviceDialog;

final class SearchUpdateRunnable implements Runnable {
    final SearchTimerTask timerTask;

    SearchUpdateRunnable(SearchTimerTask searchTimerTask) {
        this.timerTask = searchTimerTask;
    }

    @Override
    public final void run() {
        // WiFi is checked first. With WiFi off, the list is hidden and the spinner shows even if
        // devices were found earlier.
        if (!DeviceDialog.isWifiConnected(timerTask.listener.dialog)) {
            DeviceDialog.getDeviceList(timerTask.listener.dialog).setVisibility(View.GONE);
            DeviceDialog.getProgressBar(timerTask.listener.dialog).setVisibility(View.VISIBLE);
            DeviceDialog.getStatusText(timerTask.listener.dialog).setText("Check your WiFi ...");
        } else if (DeviceDialog.getAdapter(timerTask.listener.dialog).getDeviceCount() == 0) {
            DeviceDialog.getDeviceList(timerTask.listener.dialog).setVisibility(View.VISIBLE);
            DeviceDialog.getProgressBar(timerTask.listener.dialog).setVisibility(View.GONE);
            DeviceDialog.getStatusText(timerTask.listener.dialog).setText("You don't have DLNA devices :(");
        } else {
            DeviceDialog.getDeviceList(timerTask.listener.dialog).setVisibility(View.VISIBLE);
            DeviceDialog.getProgressBar(timerTask.listener.dialog).setVisibility(View.GONE);
            DeviceDialog.getStatusText(timerTask.listener.dialog).setText("Select DLNA device ...");
        }
    }
}
