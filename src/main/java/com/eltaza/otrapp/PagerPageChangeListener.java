package com.eltaza.otrapp;

import android.support.v4.view.ViewPager;

import com.eltaza.otrapp.epgcontrol.vertical.EpgPage;

/**
 * Will refresh an EPG page after it has been shown.
 */
final class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
	final DownloadsFragmentActivity activity;

	/**
	 * Creates a new listener.
	 * @param activity - the referring activity
	 */
	PagerPageChangeListener(DownloadsFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	/**
	 * Every fragment in the activity's list must be an EpgPage, or this cast throws
	 * ClassCastException; position indexes that list.
	 */
	@Override
	public void onPageSelected(int position) {
		((EpgPage)this.activity.fragments.get(position)).activateTab();
	}
}
