package com.eltaza.otrapp;

final class SearchQueryRunnable implements Runnable {
	final SearchActivity activity;
	private final String query;

	SearchQueryRunnable(SearchActivity paramSearchActivity,
			String paramString) {
		this.activity = paramSearchActivity;
		this.query = paramString;
	}

	@Override
	public final void run() {
		// Runs the same query on both fragments, primary first.
		this.activity.primaryFragment.search(this.query);
		this.activity.secondaryFragment.search(this.query);
	}
}
