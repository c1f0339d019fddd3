package com.eltaza.otrapp.epgcontrol.vertical;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager Adapter für registrierten EpgLists
 */
public class PagerAdapter extends FragmentStatePagerAdapter {
    private List fragments;

    /**
     * The list is kept as given; every element must be a Fragment that also implements EpgPage, or
     * getItem and getPageTitle throw ClassCastException.
     */
    public PagerAdapter(FragmentManager fm, List fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    // Titel der Seite an der angegebenen Position
    @Override
    public final CharSequence getPageTitle(int position) {
        return ((EpgPage) fragments.get(position)).getTitle();
    }
}
