package com.eltaza.otrapp;

import com.eltaza.net.AuthException;
import com.eltaza.net.RetryLimitException;
import com.eltaza.otrapp.download.OtrSessionManager;

import java.io.IOException;

/**
 * Logs the user in twice with the stored credentials.<br>
 * It is expected that this runnable is started in a background thread.
 */
final class FlushTwiceRunnable implements Runnable {

	final OTRFFPluginActivity activity;
	private final OtrSessionManager task;
	
	/**
	 * Construct a new {@link FlushTwiceRunnable}.
	 * @param activity - the calling activity
	 * @param task - the {@link OtrSessionManager} be used for the login
	 */
	FlushTwiceRunnable(OTRFFPluginActivity activity, OtrSessionManager task) {
		this.activity = activity;
		this.task = task;
	}
	
	@Override
	public void run() {
		// Performs network logins, so it must not run on the main thread.
		try {
			// throws an AuthException or IOException
			this.task.loginWithStoredCredentials();
			// If the first login throws, the second is skipped; every failure is only printed and
			// never reported to the caller.
			this.task.loginWithStoredCredentials();
		} catch (RetryLimitException e) {
			// retry limit reached
			e.printStackTrace();
		} catch (AuthException e) {
			// authentication did not work
			e.printStackTrace();
		} catch (IOException e) {
			// couldn't connect to the server
			e.printStackTrace();
		}
	}
}
