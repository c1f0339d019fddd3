package com.eltaza.otrapp.epgcontrol.vertical;

/**
 * Every page given to PagerAdapter must implement this; getPageTitle supplies both the tab title
 * and the activity title.
 */
public interface EpgPage {
	public abstract String getPageTitle();

	public abstract void refresh();
}
