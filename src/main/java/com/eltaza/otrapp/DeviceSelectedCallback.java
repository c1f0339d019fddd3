package com.eltaza.otrapp;

import com.eltaza.otrapp.dialogs.DeviceSelectionCallback;

/**
 * Internal callback executed after the user has chosen a device.
 */
final class DeviceSelectedCallback implements DeviceSelectionCallback {
	
	final DlnaDeviceManager owner;
	private final String url;
	
	/**
	 * Creates a new callback instance.
	 * @param owner - the parent {@link DlnaDeviceManager}
	 * @param url - the URL to play
	 */
	DeviceSelectedCallback(DlnaDeviceManager owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void onDeviceSelected(DlnaDeviceSession session) {
		// set the selected session as current
		this.owner.currentDevice = session;

		// Always plays the URL as video/mp4, whatever the file is; the session is made current
		// before playback starts.
		session.controller.play(this.url, "video/mp4");
	}
}
