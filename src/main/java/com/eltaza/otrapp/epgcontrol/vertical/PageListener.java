/*
 * Reacts to page changes in the channel ViewPager that ChannelsCallback builds. Sets the activity
 * title from the selected EpgPage, then has resetPosition scroll the shown list to its running
 * show.
 */
package com.eltaza.otrapp.epgcontrol.vertical;

import android.support.v4.view.ViewPager;

final class PageListener implements ViewPager.OnPageChangeListener {
	final ChannelsCallback parent;

	PageListener(ChannelsCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(
			int position,
			float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		// Set the activity title to the title of the selected page
		parent.control.activity.setTitle(((EpgPage)parent.control.fragments.get(position)).getTitle());
		parent.control.resetPosition();
	}
}
