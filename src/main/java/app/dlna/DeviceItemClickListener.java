package app.dlna;

import android.view.View;
import android.widget.AdapterView;

import com.rennoro.view.DeviceDialog;

public final class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final DeviceDialog dialog;

    public DeviceItemClickListener(DeviceDialog deviceDialog) {
        this.dialog = deviceDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click throws if no select listener is set; the listener gets the tapped device, then
        // the dialog is cancelled.
        if (DeviceDialog.getSelectListener(this.dialog) == null)
            throw new RuntimeException("OnDeviceSelectListener is null");
        DeviceDialog.getSelectListener(this.dialog).onDeviceSelected(DeviceDialog.getAdapter(dialog).getDevice(position));
        this.dialog.cancel();
    }
}
