/*
 * Activates the tab of the page the ViewPager switches to. Each entry of the fragment's pages list
 * must be an EpgPage at the same index as its pager position, or the cast fails. Scroll events are
 * ignored.
 */
package com.eltaza.otrapp.fragments;

import android.support.v4.view.ViewPager;

import com.eltaza.otrapp.epgcontrol.vertical.EpgPage;

final class ManagerPageChangeListener implements ViewPager.OnPageChangeListener {
    final RecordingsManagerFragment fragment;

    ManagerPageChangeListener(RecordingsManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageSelected(int position) {
        ((EpgPage) fragment.pages.get(position)).activateTab();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
