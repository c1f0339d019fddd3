package app.dlna;

import com.rennoro.device.Device;
import com.rennoro.device.DeviceScanListener;
import com.rennoro.view.DeviceDialog;

public final class DeviceListListener implements DeviceScanListener {
    final DeviceDialog dialog;

    public DeviceListListener(DeviceDialog deviceDialog) {
        this.dialog = deviceDialog;
    }

    @Override
    public final void onDeviceUpdated(Device device) {
        DeviceDialog.getAdapter(dialog).addDevice(device);
        DeviceDialog.getAdapter(dialog).notifyDataSetChanged();
    }
}
