package com.eltaza.otrapp;

import android.content.Context;

import com.rennoro.dlna.Device;
import com.rennoro.dlna.DeviceScanListener;

/**
 * Adds newly found DLNA devices to the manager's internal list and to the device dialog.
 * If the user opens the DLNA device dialog subsequent, those devices get displayed.
 */
final class DeviceFoundListener implements DeviceScanListener {

	final DlnaDeviceManager owner;
	private final Context context;
	
	/**
	 * Creates a new instance.
	 * @param owner - the {@link DlnaDeviceManager} this callback belongs to
	 * @param context - the containing activity's context
	 */
	DeviceFoundListener(DlnaDeviceManager owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	/**
	 * Every found device also becomes currentDevice, so the last device found is the playback
	 * target until the user picks one.
	 */
	@Override
	public void onDeviceFound(Device device) {
		// status message (not output)
		String message = "Found a new device: " + device.getName();
		
		// store a reference to the device so it can be played on it later on; a device already
		// listed (same UDN) keeps its session, so a rescan neither lists it again nor adds a controller
		DlnaDeviceSession known = null;
		for (DlnaDeviceSession s : this.owner.devices)
			if (s.device.getUdn().equals(device.getUdn()))
				known = s;
		this.owner.currentDevice = known != null ? known : new DlnaDeviceSession(this.context, device);
		// also add it to the list, if it is not already available (re-scanning case)
		if(!this.owner.devices.contains(owner.currentDevice)) {
			String addedMessage = "Device added: " + this.owner.currentDevice.device.getName();
			// The session goes into both the manager's list and the dialog, so an open dialog
			// shows it without reopening.
			this.owner.devices.add(this.owner.currentDevice);
			
			// add the new device to the device dialog
			this.owner.dialog.addDevice(this.owner.currentDevice);
		}
	}
}
