/*
 * Base listener with empty bodies, so subclasses override only the events they need. It adds two
 * events that the interface lacks, removal of a task from the queue and its positioning there, and
 * NotifyingDownloadListener forwards both.
 */
package com.eltaza.otrapp.services;

import com.eltaza.otrapp.tasks.DownloadController;

public class DownloadListenerAdapter implements DownloadListener {
	/**
	 * Identity key: DownloadManager.setListener keeps at most one adapter per slot value.
	 */
	public int slot = 0;
	
	public DownloadListenerAdapter(int slot) {
		this.slot = slot;
	}

	@Override
	public void onTaskCompleted(DownloadController task) {
		
	}

	@Override
	public void onTaskStarted(DownloadController task) {
		
	}

	@Override
	public void onTaskProgress(DownloadController task, int progress, int speed, long finishTime) {
		
	}

	public void onTaskRemovedAt(DownloadController task, int position) {
		
	}

	@Override
	public void onTaskFailed(DownloadController task) {
		
	}

	@Override
	public void onTaskCancelled(DownloadController task) {
		
	}

	public void onTaskPositioned(DownloadController task, int position) {
	}

	@Override
	public void onTaskFinished(DownloadController task) {
	}

	@Override
	public void onStateChanged() {
	}
}
