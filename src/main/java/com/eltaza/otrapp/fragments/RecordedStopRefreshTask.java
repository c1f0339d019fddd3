package com.eltaza.otrapp.fragments;

import com.actionbarsherlock.view.MenuItem;
import com.eltaza.fernsehfee.plugin.R;

/**
 * Stops the rotating animation of the refresh menu item.
 * 
 *
 */
final class RecordedStopRefreshTask implements Runnable {
	final RecordedFragment fragment;

	RecordedStopRefreshTask(RecordedFragment rec) {
		fragment = rec;
	}

	@Override
	public final void run() {
		// Assumes fragment.menu is set; stopRefreshAnimation checks this before posting.
		MenuItem item = fragment.menu.findItem(R.id.menu_refresh);
		// The catch covers a missing item or action view. setActionView(null) then brings back the
		// item's plain icon.
		try {
			item.getActionView().clearAnimation();
		} catch (NullPointerException e) {
			// item or its action view may be missing
		}
		if (item != null) {
			item.setActionView(null);
		}
	}
}
