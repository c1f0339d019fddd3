/*
 * Download listener for the plugin activity whose started, progress and finished callbacks all
 * have empty bodies, so download events trigger no action here.
 */
package com.eltaza.otrapp;

import com.eltaza.otrapp.services.DownloadListenerAdapter;
import com.eltaza.otrapp.tasks.DownloadController;

/**
 * Download listener that ignores all download events.
 */
final class PluginServiceCallback extends DownloadListenerAdapter {

	final OTRFFPluginActivity activity;
	
	PluginServiceCallback(OTRFFPluginActivity activity) {
		super(2);
		this.activity = activity;
	}
	
	@Override
	public void onTaskStarted(DownloadController task) {}
	
	@Override
	public void onTaskProgress(DownloadController task, int progress, int speed, long finishTime) {}
	
	@Override
	public void onTaskFinished(DownloadController task) {}
}
