package com.eltaza.otrapp;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

final class ToastRecordingStarted implements Runnable {

	final RecordingStatusCallback owner;

	/**
	 * Creates a new callback instance.
	 * @param owner - the "parent" object, needed for context information.
	 */
	ToastRecordingStarted(RecordingStatusCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// recording started
		Toast.makeText(
				this.owner.activity, 
				this.owner.activity.getString(R.string.recording_started),
				Toast.LENGTH_LONG).show();
		// The activity closes immediately after the toast, which stays on screen afterwards.
		this.owner.activity.finish();
	}
}
