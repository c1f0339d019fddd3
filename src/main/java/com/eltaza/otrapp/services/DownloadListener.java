/*
 * Events a single download reports, from start through progress to completion, failure or
 * cancellation. NotifyingDownloadListener receives them from each controller and passes them on to
 * the adapters registered with the manager.
 */
package com.eltaza.otrapp.services;

import com.eltaza.otrapp.tasks.DownloadController;

/**
 * Callbacks for one download's lifecycle; onStateChanged carries no task.
 */
public interface DownloadListener {
	public void onTaskCompleted(DownloadController task);
	
	public void onTaskFinished(DownloadController task);
	
	public void onTaskStarted(DownloadController task);
	
	public void onTaskProgress(DownloadController task, int progress, int speed, long finishTime);
	
	public void onTaskFailed(DownloadController task);
	
	public void onTaskCancelled(DownloadController task);
	
	public void onStateChanged();
}
