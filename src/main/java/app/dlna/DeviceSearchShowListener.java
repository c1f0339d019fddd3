/*
 * Starts a fresh device search each time the dialog is shown. It clears the old list, shows the
 * spinner and status text, schedules status checks, and then starts the scanner.
 */
package app.dlna;

import android.content.DialogInterface;
import android.view.View;

import java.util.Timer;

import com.rennoro.view.DeviceDialog;

public final class DeviceSearchShowListener implements DialogInterface.OnShowListener {
    final DeviceDialog dialog;

    public DeviceSearchShowListener(DeviceDialog deviceDialog) {
        this.dialog = deviceDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        DeviceDialog.getAdapter(dialog).clearDevices();
        DeviceDialog.getAdapter(dialog).notifyDataSetChanged();
        DeviceDialog.getProgressBar(this.dialog).setVisibility(View.VISIBLE);
        DeviceDialog.getStatusText(this.dialog).setText("Searching for devices...");
        // A cancelled Timer cannot take new tasks, so each showing of the dialog needs a new one.
        DeviceDialog.setTimer(this.dialog, new Timer());
        // The first status check runs 3000 ms after the dialog is shown, and later checks follow
        // every 2000 ms.
        DeviceDialog.getTimer(this.dialog).schedule(new SearchTimerTask(this), 3000L, 2000L);
        DeviceDialog.getScanner(this.dialog).start();
    }
}
