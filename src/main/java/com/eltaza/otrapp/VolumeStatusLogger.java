package com.eltaza.otrapp;

import com.rennoro.dlna.Device;
import com.rennoro.dlna.VolumeListener;

// Builds a status message for every volume event (the messages are not output)
final class VolumeStatusLogger implements VolumeListener {

	/**
	 * Keeps no state, like the playback logger, so one shared instance serves every device
	 * session.
	 */
	@Override
	public void onVolumeSet(Device device, int volume) {
		String message = device.getName() + ": Set volume to " + volume;

	}

	@Override
	public void onVolumeChanged(Device device, int volume) {
		String message = device.getName() + ": The current volume is: " + volume;
	}

}
