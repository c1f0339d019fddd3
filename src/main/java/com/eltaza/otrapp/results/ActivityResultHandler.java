/*
 * Recomputes the plug-in activity's download indicator from the download manager's task list.
 */
package com.eltaza.otrapp.results;

import com.eltaza.otrapp.OTRFFPluginActivity;
import com.eltaza.otrapp.services.DownloadManager;

/**
 * Brings the main screen up to date when an activity it started returns, whatever its result:
 * downloads may have been added or finished meanwhile, so the download indicator is set anew.
 */
public final class ActivityResultHandler {
	private final OTRFFPluginActivity activity;

	public ActivityResultHandler(OTRFFPluginActivity activity) {
		this.activity = activity;
	}

	public final void handle() {
		// Any pending task turns the animation on, and an empty list turns it off.
		this.activity.setDownloadAnimating(DownloadManager.getTasks().size() > 0);
	}
}
