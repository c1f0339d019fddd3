/*
 * Posted by RecordingCallback.onStart after the request is marked as recording; the activity is
 * reached through the callback's field.
 */
package com.eltaza.otrapp;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

/**
 * Long toast confirming the recording, run through runOnUiThread.
 */
final class RecordingOkToast implements Runnable {
	final RecordingCallback callback;

	RecordingOkToast(RecordingCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		Toast.makeText(this.callback.activity,
				this.callback.activity.getString(R.string.recording_ok), Toast.LENGTH_LONG)
				.show();
	}
}
