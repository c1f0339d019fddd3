/*
 * Ends a search when the device dialog is cancelled. The scanner stops, and the dialog's timer
 * drops its queued tasks and is cancelled, which stops the periodic status checks.
 */
package app.dlna;

import android.content.DialogInterface;

import com.rennoro.view.DeviceDialog;

public final class DeviceSearchCancelListener implements DialogInterface.OnCancelListener {
    final DeviceDialog dialog;

    public DeviceSearchCancelListener(DeviceDialog deviceDialog) {
        this.dialog = deviceDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DeviceDialog.getScanner(this.dialog).stop();
        DeviceDialog.getTimer(dialog).purge();
        DeviceDialog.getTimer(dialog).cancel();
    }
}
