package com.eltaza.otrapp;

import android.support.v4.view.ViewPager;

import com.eltaza.otrapp.epgcontrol.vertical.EpgPage;

final class SearchPageChangeListener implements
		ViewPager.OnPageChangeListener {
	final SearchActivity activity;

	SearchPageChangeListener(SearchActivity paramSearchActivity) {
		this.activity = paramSearchActivity;
	}

	@Override
	public final void onPageScrollStateChanged(int paramInt) {
	}

	@Override
	public final void onPageScrolled(int paramInt1, float paramFloat,
			int paramInt2) {
	}

	@Override
	public final void onPageSelected(int paramInt) {
		// Every entry in pages must be an EpgPage. The selected page reloads each time it is
		// shown.
		EpgPage localEpgPage = (EpgPage) this.activity.fragments.get(paramInt);
		localEpgPage.activateTab();
	}
}
