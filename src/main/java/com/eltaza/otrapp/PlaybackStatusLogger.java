/*
 * Playback listener that, for each of the eight playback events a device reports, builds a status
 * text starting with the device's name and a colon, followed by a description of the event. Each
 * text stays local to its callback, and none is returned or passed on.
 */
package com.eltaza.otrapp;

import com.rennoro.dlna.Device;
import com.rennoro.dlna.PlaybackListener;

// A playback listener that builds a status message for every playback event on the specified device
// (the messages are not output)
final class PlaybackStatusLogger implements PlaybackListener {

	@Override
	public void onInvalidMedia(Device device) {
		String message = device.getName() + ": The URL or path of the file you are trying to play"
				+ "is invalid";
	}

	@Override
	public void onNoMedia(Device device) {
		String message = device.getName() + ": No media present";
	}

	@Override
	public void onPaused(Device device) {
		String message = device.getName() + ": Paused playback";
	}

	@Override
	public void onMetadata(Device device, String currentPosition, String duration) {
		// Position and duration arrive as strings and are appended exactly as received, without
		// parsing.
		String message = new StringBuilder(device.getName())
				.append(": Media metadata \ufffd current: ").append(currentPosition)
				.append(", duration: ").append(duration).toString();
	}

	@Override
	public void onPlaying(Device device) {
		String message = device.getName() + ": Playing media file";
	}

	@Override
	public void onStopped(Device device) {
		String message = device.getName() + ": Stopped playback";
	}

	@Override
	public void onPreloading(Device device) {
		String message = device.getName() + ": Preloading file on the TV";
	}

	@Override
	public void onPlayError(Device device) {
		// An error in playing the file gets its own callback, separate from the invalid-media case
		// above.
		String message = device.getName() + ": unable to play file";
	}

}
