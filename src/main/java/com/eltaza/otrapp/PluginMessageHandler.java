package com.eltaza.otrapp;

import android.os.Handler;
import android.os.Message;

import com.eltaza.otrapp.services.DownloadManager;

/**
 * Refreshes the download indicator depending on whether downloads are pending.
 */
final class PluginMessageHandler implements Handler.Callback {
	final OTRFFPluginActivity activity;

	PluginMessageHandler(OTRFFPluginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {

		// update the counter
		if ((null != this.activity.handler)
				&& (DownloadManager.getTasks().size() > 0)) {
			// The indicator is on only when the plugin handler exists and at least one download
			// task is listed.
			this.activity.setDownloadAnimating(true);
		} else {
			// no downloads left
			this.activity.setDownloadAnimating(false);
		}

		// Returning true marks the message as handled, so the Handler's own handleMessage is not
		// called.
		return true;
	}
}
