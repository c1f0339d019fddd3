/*
 * Listener for a recording request: on start it marks the download task as recording and shows the
 * recording-ok toast. Retry code 1 shows the double toast and code 2 the started toast, each
 * posted to the UI thread.
 */
package com.eltaza.otrapp;

import com.eltaza.net.RequestListener;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

/**
 * Reports the state of a recording request via toasts.
 */
final class RecordingStatusCallback implements RequestListener {

	final APIActivity activity;
	private final DownloadTask costInfo;

	/**
	 * Creates a new instance.
	 */
	RecordingStatusCallback(APIActivity activity, DownloadTask costInfo) {
		this.activity = activity;
		this.costInfo = costInfo;
	}

	@Override
	public void onStart() {
		this.costInfo.markRecording();
		this.activity.runOnUiThread(new ToastRecordingOk(this));
	}

	@Override
	public void onSuccess() {}

	@Override
	public void onRetry(int retry) {
		// Any other retry code shows nothing, and so do success and failure.
		if(retry == 1) {
			this.activity.runOnUiThread(new ToastRecordingDouble(this));
		}
		else if(retry == 2) {
			this.activity.runOnUiThread(new ToastRecordingStarted(this));
		}
	}

	@Override
	public void onFailure() {}
}
