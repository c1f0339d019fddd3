/*
 * Activates the tab of the page the ViewPager switches to. Each entry of the fragment's fragments
 * list must be an EpgPage at the same index as its pager position, or the cast fails. Scroll
 * events are ignored.
 */
package com.eltaza.otrapp.fragments;

import android.support.v4.view.ViewPager;

import com.eltaza.otrapp.epgcontrol.vertical.EpgPage;

final class DownloadManagerPageChangeListener implements ViewPager.OnPageChangeListener {
    final DownloadManagerFragment fragment;

    DownloadManagerPageChangeListener(DownloadManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageSelected(int position) {
        ((EpgPage) fragment.fragments.get(position)).activateTab();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
