package com.eltaza.otrapp;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.rennoro.dlna.DeviceScanner;
import com.rennoro.dlna.LicenseExpiredException;
import com.rennoro.dlna.LicenseNetworkMissingException;
import com.rennoro.dlna.LicenseNumberException;
import com.eltaza.encoding.XmlUtils;
import com.eltaza.otrapp.dialogs.DLNADeviceDialog;

import java.util.ArrayList;

/**
 * Handles the DLNA integration of the app.
 */
public final class DlnaDeviceManager {
	
	// statics
	/** Singleton instance */
	public static DlnaDeviceManager instance = null;
	
	// instance fields
	private DeviceScanner license = null;
	/** List of currently available DLNA devices (can be empty, never {@code null}) */
	final ArrayList<DlnaDeviceSession> devices = new ArrayList<DlnaDeviceSession>();
	/** The currently active target device. */
	DlnaDeviceSession currentDevice = null;
	/** The device list dialog */
	public final DLNADeviceDialog dialog = DLNADeviceDialog.newInstance();
	
	/**
	 * Creates a new instance or return the current singleton.
	 * Always returns a valid instance.
	 * @return a {@link DlnaDeviceManager} instance
	 */
	public static DlnaDeviceManager getInstance() {
		// Created on first use; later calls return the same instance for as long as the public
		// static field holds it.
		if(null == instance) {
			instance = new DlnaDeviceManager();
		}
		return instance;
	}
	
	/**
	 * Shows the list of available devices in a dialog, with the specified URL queued for playback.
	 * If no devices are found, the dialog gets initialized empty.
	 * This function <em>always</em> shows the dialog, no matter if devices are found or not.
	 * @param host - the parent activity of the dialog
	 * @param url - the URL or path to play on TV
	 */
	public void showDeviceList(FragmentActivity host, String url) {
		// always show the dialog (no matter if empty)
		this.dialog.replaceDevices(this.devices);
		// Each call creates a new callback bound to this URL, replacing the listener from any
		// earlier call.
		this.dialog.setListener(new DeviceSelectedCallback(this, url));
		this.dialog.show(
				host.getSupportFragmentManager(),
				"com.eltaza.otrapp.dialog.DLNA.list");
	}
	
	/**
	 * Creates the {@link DeviceScanner} and starts scanning for DLNA devices.
	 * @param context - the container activity
	 */
	public void initLicense(Context context) {
		// Each license exception is logged and swallowed; if creation fails, license stays as it
		// was, so on a first call no scan starts.
		try {
			license = DeviceScanner.create(context);
		} catch(LicenseExpiredException e) {
			XmlUtils.logCaller("LicenseExpiredException: " + e.getMessage());
			e.printStackTrace();
		} catch(LicenseNumberException e) {
			XmlUtils.logCaller("LicenseNumberException: " + e.getMessage());
			e.printStackTrace();
		} catch(LicenseNetworkMissingException e) {
			XmlUtils.logCaller("LicenseNetworkMissingException: " + e.getMessage());
			e.printStackTrace();
		}
		// Error cases already handled by trying to create an instance
		// and catching the thrown exceptions subsequently.
		if (license != null) {
			// The listener keeps this context and uses it to build a session for every device
			// found.
			license.setListener(new DeviceFoundListener(this, context));
			// start listener for new DLNA devices in the network
			license.start();
		}
	}
	
	/**
	 * Releases the controllers of the current device and of all listed devices,
	 * then clears the device list.
	 */
	public void releaseDevices() {
		// clear the controller of the current device (if one is set)
		if(null != this.currentDevice) {
			// The controllers are released before the list is cleared, because after clearing the
			// sessions are no longer reachable through it.
			this.currentDevice.controller.release();
		}
		for(DlnaDeviceSession s : this.devices) {
			s.controller.release();
		}
		this.devices.clear();
	}
	
	/**
	 * The scanner of the last initLicense, or {@code null} while no licence was confirmed.
	 */
	public DeviceScanner getScanner() {
		return license;
	}
	
	/**
	 * Stops the device license manager.
	 */
	public void stopLicense() {
		// Does nothing when initLicense never created a scanner.
		if(null != license) {
			this.license.stop();
		}
	}
}
