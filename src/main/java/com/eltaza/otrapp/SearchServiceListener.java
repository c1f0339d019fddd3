/*
 * Download-service listener for SearchActivity that passes 2 to the DownloadListenerAdapter
 * constructor; any hook it does not override keeps the adapter's behaviour.
 */
package com.eltaza.otrapp;

import com.eltaza.otrapp.services.DownloadListenerAdapter;
import com.eltaza.otrapp.tasks.DownloadController;

/**
 * Start, progress and failure events for SearchActivity are ignored by design.
 */
final class SearchServiceListener extends DownloadListenerAdapter {
	final SearchActivity activity;

	SearchServiceListener(SearchActivity activity) {
		super(2);
		this.activity = activity;
	}

	@Override
	public final void onTaskStarted(DownloadController task) {
	}

	@Override
	public final void onTaskProgress(DownloadController task,
			int progress, int speed, long finishTime) {
	}

	@Override
	public final void onTaskFailed(DownloadController task) {
	}
}
