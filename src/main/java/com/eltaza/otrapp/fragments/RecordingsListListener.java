/*
 * Receives the results of RecordingsFragment's loads. onLoaded replaces the list and adapter and
 * wires row taps with RecordingItemClickListener. onSuccess starts the refresh spinner, onFailure
 * stops it, and onRetry shows a toast.
 */
package com.eltaza.otrapp.fragments;

import java.util.ArrayList;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.recordings.RecordingsAdapter;
import com.eltaza.otrapp.recordings.RecordingsListener;

final class RecordingsListListener implements RecordingsListener {
	final RecordingsFragment fragment;
	
	RecordingsListListener(RecordingsFragment rec) {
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
		// The list is replaced before the adapter and click listener are built, so that row
		// positions in the adapter and in fragment.recordings refer to the same list.
		fragment.recordings = items;
		fragment.setListAdapter(new RecordingsAdapter(fragment.getActivity(), fragment.recordings));
		// getListView needs the fragment's view to exist; a new click listener is set on each
		// load.
		fragment.getListView().setOnItemClickListener(new RecordingItemClickListener(this));
	}
}
