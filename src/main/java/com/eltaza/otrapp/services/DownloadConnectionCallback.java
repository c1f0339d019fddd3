/*
 * Callback pair that DownloadServiceConnection fires when the download service binds or unbinds.
 */
package com.eltaza.otrapp.services;

public interface DownloadConnectionCallback {
	public void onConnected();
	public void onDisconnected();
}
