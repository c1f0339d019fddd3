/*
 * Receives the results of RecordedFragment's loads. onLoaded replaces the list and adapter and
 * wires row taps. onSuccess starts the refresh spinner, onFailure stops it, and onRetry shows a
 * toast.
 */
package com.eltaza.otrapp.fragments;

import java.util.ArrayList;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.recordings.RecordingsAdapter;
import com.eltaza.otrapp.recordings.RecordingsListener;

final class RecordedListListener implements RecordingsListener {
	final RecordedFragment fragment;
	
	RecordedListListener(RecordedFragment rec) {
		fragment = rec;
	}

	@Override
	public final void onStart() {
		// not needed
	}

	@Override
	public final void onSuccess() {
		fragment.startRefreshAnimation();
	}

	@Override
	public final void onRetry(int retries) {
		// The list could not be loaded; the rows shown stay.
		Toast.makeText(fragment.getActivity(), R.string.cannot_servers, Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onFailure() {
		fragment.stopRefreshAnimation();
	}

	@Override
	public final void onLoaded(ArrayList items) {
		// The list is replaced before the adapter and click listener are built, because the click
		// listener reads fragment.recordedList by position at tap time; the adapter must show the
		// same list.
		fragment.recordedList = items;
		fragment.setListAdapter(new RecordingsAdapter(fragment.getActivity(), fragment.recordedList));
		// getListView needs the fragment's view to exist; a new click listener is set on each
		// load.
		fragment.getListView().setOnItemClickListener(new RecordedItemClickListener(this));
	}
}
