/*
 * Receives the DLNA device session the user picked from the device list.
 */
package com.eltaza.otrapp.dialogs;

import com.eltaza.otrapp.DlnaDeviceSession;

public interface DeviceSelectionCallback {

	void onDeviceSelected(DlnaDeviceSession session);
	
}
