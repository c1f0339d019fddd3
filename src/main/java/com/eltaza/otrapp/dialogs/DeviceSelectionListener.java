/*
 * Device-selection callback for the DLNA dialog; it shows a short toast with the picked device's
 * display name and does nothing more.
 */
package com.eltaza.otrapp.dialogs;

import android.widget.Toast;

import com.eltaza.otrapp.DlnaDeviceSession;

final class DeviceSelectionListener implements DeviceSelectionCallback {

	final DLNADeviceDialog dialog;

	DeviceSelectionListener(DLNADeviceDialog p) {
		dialog = p;
	}
	
	@Override
	public void onDeviceSelected(DlnaDeviceSession session) {
		Toast.makeText(dialog.activity, "Device selected: "
				+ session.device.getDisplayName(), Toast.LENGTH_SHORT).show();
	}

}
