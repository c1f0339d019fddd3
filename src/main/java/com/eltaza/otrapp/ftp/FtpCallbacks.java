/*
 * The connection, login and directory checks each report success or failure through their own pair
 * of methods.
 */
package com.eltaza.otrapp.ftp;

/**
 * Events of an FTP login test, fired by the FtpClient session thread.
 */
public interface FtpCallbacks {
	void onConnected();

	void onDisconnected();

	void onConnectionFailed();

	void onError(Exception e);

	void onLoginSuccess();

	void onLoginFailure();

	void onDirectoryFound();

	void onDirectoryNotFound();
}
