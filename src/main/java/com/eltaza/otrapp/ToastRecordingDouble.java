package com.eltaza.otrapp;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

final class ToastRecordingDouble implements Runnable {

	final RecordingStatusCallback owner;

	/**
	 * Creates a new callback instance.
	 * @param owner - the "parent" object, needed for context information.
	 */
	ToastRecordingDouble(RecordingStatusCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// recording double
		Toast.makeText(
				this.owner.activity, 
				this.owner.activity.getString(R.string.recording_double),
				Toast.LENGTH_LONG).show();
		// As with the other recording toasts, the activity ends as soon as the message is queued.
		this.owner.activity.finish();
	}
}
