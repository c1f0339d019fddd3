package com.eltaza.otrapp;

final class SearchQueryRunnable implements Runnable {
	final SearchActivity activity;
	private final String query;

	SearchQueryRunnable(SearchActivity activity,
			String query) {
		this.activity = activity;
		this.query = query;
	}

	@Override
	public final void run() {
		// Runs the same query on both fragments, past first.
		this.activity.pastFragment.searchPast(this.query);
		this.activity.futureFragment.search(this.query);
	}
}
