/*
 * When the activity's resumed flag is set, reloads RecordedFragment's recordings and reports the
 * message handled; otherwise it returns false and loads nothing.
 */
package com.eltaza.otrapp.fragments;

import android.os.Handler;
import android.os.Message;

import com.eltaza.otrapp.OTRFFPluginActivity;

final class RecordedHandlerCallback implements Handler.Callback {
	final RecordedFragment fragment;
	
	RecordedHandlerCallback(RecordedFragment rec) {
		fragment = rec;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		if (!OTRFFPluginActivity.resumed.get()) {
			// Nothing is rescheduled here, so a message that arrives while the activity is paused
			// causes no load.
			return false;
		}
		fragment.reloadRecordings();
		return true;
	}
}
