/*
 * Created by RecordingCallback.onRetry for code 2; it reaches the activity through the callback's
 * field and shows the recording_started text.
 */
package com.eltaza.otrapp;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

/**
 * Long toast for retry code 2, run through runOnUiThread.
 */
final class RecordingStartedToast implements Runnable {
	final RecordingCallback callback;

	RecordingStartedToast(RecordingCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		Toast.makeText(
				this.callback.activity,
				this.callback.activity.getString(R.string.recording_started), Toast.LENGTH_LONG)
				.show();
	}
}
