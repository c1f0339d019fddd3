package com.eltaza.otrapp;

import android.content.Context;

import com.rennoro.dlna.Device;
import com.rennoro.dlna.MediaController;
import com.rennoro.dlna.PlaybackListener;
import com.rennoro.dlna.VolumeListener;

/**
 * Holds a session for a specified DLNA Device.
 * A session consists of a {@link MediaController} instance and a reference to the
 * {@link Device} it is bound to.
 * 
 */
public class DlnaDeviceSession {

	// statics
	static final String TAG = DlnaDeviceSession.class.getCanonicalName();
	/**
	 * Neither listener keeps state, so one shared instance of each serves every session's
	 * controller.
	 */
	private static final PlaybackListener statusListener = new PlaybackStatusLogger();
	private static final VolumeListener volumeListener = new VolumeStatusLogger();

	// final fields
	private final Context context;
	
	// public fields
	/** the device this session belongs to */
	public final Device device;
	/** the device's {@link MediaController} instance. */
	public final MediaController controller;

	/**
	 * 
	 * @param context - a context reference
	 * @param device - the DLNA device reference
	 */
	public DlnaDeviceSession(Context context, Device device) {
		this.context = context;
		this.device = device;
		// Each session owns its own controller for its device, and
		// DlnaDeviceManager.releaseDevices releases it.
		this.controller = new MediaController(this.context, this.device);
		
		// attach the playback listener
		this.controller.setPlaybackListener(statusListener);
		this.controller.setVolumeListener(volumeListener);
	}

}
