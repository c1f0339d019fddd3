package com.eltaza.otrapp;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

final class ToastRecordingOk implements Runnable {

	final RecordingStatusCallback owner;

	/**
	 * Creates a new callback instance.
	 * @param owner - the "parent" object, needed for context information.
	 */
	ToastRecordingOk(RecordingStatusCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// recording ok
		Toast.makeText(
				this.owner.activity, 
				this.owner.activity.getString(R.string.recording_ok),
				Toast.LENGTH_LONG).show();
		// Finishes right after queuing the toast; the toast remains visible once the activity
		// closes.
		this.owner.activity.finish();
	}
}
