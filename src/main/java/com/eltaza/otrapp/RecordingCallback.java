/*
 * Request listener for starting a recording of an EPG item from OTRFFPluginActivity. On start it
 * marks the request as recording and posts a confirmation toast; a retry with code 1 opens a
 * dialog saying the recording exists, code 2 posts a started toast, and success and failure do
 * nothing.
 */
package com.eltaza.otrapp;

import com.eltaza.net.RequestListener;
import com.eltaza.otrapp.dialogs.RecordingExistsDialog;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

final class RecordingCallback implements RequestListener {
	final OTRFFPluginActivity activity;
	private final DownloadTask request;
	private final EpgItem recording;

	RecordingCallback(OTRFFPluginActivity activity,
			DownloadTask request, EpgItem recording) {
		this.activity = activity;
		this.request = request;
		this.recording = recording;
	}

	@Override
	public final void onStart() {
		// The request is marked before the confirmation is posted.
		this.request.markRecording();
		this.activity.runOnUiThread(new RecordingOkToast(this));
	}

	@Override
	public final void onSuccess() {
	}

	@Override
	public final void onRetry(int code) {
		// Retry codes other than 1 and 2 are ignored; code 1 shows its dialog directly instead of
		// posting it.
		if (code == 1) {
			RecordingExistsDialog.newInstance(this.recording).show(
					this.activity.getSupportFragmentManager(),
					"SHOW_RECORDING_EXISTS");
		} else if (code == 2) {
			this.activity.runOnUiThread(new RecordingStartedToast(this));
		}
	}

	@Override
	public final void onFailure() {
	}
}
