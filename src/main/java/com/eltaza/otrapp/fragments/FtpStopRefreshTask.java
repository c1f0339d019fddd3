package com.eltaza.otrapp.fragments;

import com.actionbarsherlock.view.MenuItem;
import com.eltaza.fernsehfee.plugin.R;

/**
 * Stops the rotating animation of the refresh menu item.
 * 
 *
 */
final class FtpStopRefreshTask implements Runnable {
	
	final FTPListFragment fragment;

	FtpStopRefreshTask(FTPListFragment owner) {
		fragment = owner;
	}

	@Override
	public final void run() {
		// Assumes fragment.menu is set.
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
