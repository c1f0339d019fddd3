package com.eltaza.otrapp.services;

import com.eltaza.otrapp.tasks.DownloadController;

/**
 * Callbacks for one download's lifecycle; onAllCompleted carries no task.
 */
public interface DownloadListener {
	public void onTaskAdded(DownloadController task);
	
	public void onTaskFinished(DownloadController task);
	
	public void onTaskStarted(DownloadController task);
	
	public void onTaskProgress(DownloadController task, int currentSize, int maxSize, long speed);
	
	public void onTaskPaused(DownloadController task);
	
	public void onTaskCancelled(DownloadController task);
	
	public void onAllCompleted();
}
