/*
 * Adds each device the scanner reports to the dialog's adapter and refreshes the list at once, so
 * devices appear while the search is still running.
 */
package app.dlna;

import com.rennoro.dlna.Device;
import com.rennoro.dlna.DeviceScanListener;
import com.rennoro.view.DeviceDialog;

public final class DeviceListListener implements DeviceScanListener {
    final DeviceDialog dialog;

    public DeviceListListener(DeviceDialog deviceDialog) {
        this.dialog = deviceDialog;
    }

    @Override
    public final void onDeviceFound(Device device) {
        DeviceDialog.getAdapter(dialog).addDevice(device);
        DeviceDialog.getAdapter(dialog).notifyDataSetChanged();
    }
}
