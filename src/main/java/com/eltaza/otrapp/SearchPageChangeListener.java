/*
 * Activates the EpgPage for whichever SearchActivity page the ViewPager selects; scroll events are
 * ignored.
 */
package com.eltaza.otrapp;

import android.support.v4.view.ViewPager;

import com.eltaza.otrapp.epgcontrol.vertical.EpgPage;

final class SearchPageChangeListener implements
		ViewPager.OnPageChangeListener {
	final SearchActivity activity;

	SearchPageChangeListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		// The position indexes fragments directly, so that list must follow pager order and hold
		// only EpgPage instances, or the cast fails.
		EpgPage page = (EpgPage) this.activity.fragments.get(position);
		page.activateTab();
	}
}
