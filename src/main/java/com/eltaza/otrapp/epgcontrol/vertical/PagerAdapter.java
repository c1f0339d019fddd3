package com.eltaza.otrapp.epgcontrol.vertical;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.viewpagerindicator.p;

import java.util.List;

/**
 * Pager Adapter für registrierten EpgLists
 */
public class PagerAdapter extends FragmentStatePagerAdapter implements
p {
    private List fragments;

    /**
     * The list is kept as given; every element must be a Fragment that also implements EpgPage, or
     * getItem and a throw ClassCastException.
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
    public final String a(int position) {
        // a returns the title shown for the page at this position.
        return ((EpgPage) fragments.get(position)).getPageTitle();
    }
}
