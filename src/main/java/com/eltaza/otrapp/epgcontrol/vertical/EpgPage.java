package com.eltaza.otrapp.epgcontrol.vertical;

/**
 * Every page given to PagerAdapter must implement this; getTitle supplies both the tab title
 * and the activity title.
 */
public interface EpgPage {
	String getTitle();

	void activateTab();
}
