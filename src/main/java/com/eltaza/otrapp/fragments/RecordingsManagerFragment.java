/*
 * Hosts the recorded and scheduled lists as two pages of a ViewPager. onCreate instantiates both
 * fragments and sets their titles. onCreateView puts them in a PagerAdapter and attaches a title
 * or tab indicator depending on screen size. stopRefreshAnimation forwards to both pages; while
 * either page is still null, it posts ManagerRefreshRunnable to run 500 ms later.
 */
package com.eltaza.otrapp.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.epgcontrol.vertical.PagerAdapter;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.List;
import java.util.Vector;

public class RecordingsManagerFragment extends SherlockFragment {

	private PagerAdapter pagerAdapter = null;

	/**
	 * Index 0 is the recorded page and index 1 the scheduled page; setCurrentItem(0) opens on
	 * recorded.
	 */
	List pages = null;

	private ViewPager viewPager = null;

	private PageIndicator indicator = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate so both pages exist before onCreateView adds them to pages.
		recordedFragment = (RecordedFragment) Fragment.instantiate(
			getActivity(), RecordedFragment.class.getName());
		recordedFragment.setTitle(getString(R.string.recorded_shows));

		recordingsFragment = (RecordingsFragment) Fragment.instantiate(
			getActivity(), RecordingsFragment.class.getName());
		recordingsFragment.setTitle(getString(R.string.recordings));
	}

	public final void stopRefreshAnimation() {
		if (recordedFragment != null && recordingsFragment != null) {
			recordedFragment.stopRefreshAnimation();
			recordingsFragment.stopRefreshAnimation();
		} else {
			// new Handler() binds to the calling thread's looper, which then runs
			// ManagerRefreshRunnable after 500 ms.
			new Handler().postDelayed(new ManagerRefreshRunnable(this), 500L);
		}

	}

	private RecordedFragment recordedFragment = null;

	private RecordingsFragment recordingsFragment = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_recordings, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		// use different indicator, depending on the handset or tablet
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
			< Configuration.SCREENLAYOUT_SIZE_LARGE) {
			indicator = (TitlePageIndicator) view.findViewById(R.id.indicator);
		} else {
			indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		}
		pages = new Vector();
		pages.add(recordedFragment);
		pages.add(recordingsFragment);
		pagerAdapter = new PagerAdapter(getActivity().getSupportFragmentManager(),
			pages);
		if (viewPager != null) {
			viewPager.setAdapter(pagerAdapter);
			// With only two pages, a limit of 3 keeps both pages alive while swiping.
			viewPager.setOffscreenPageLimit(3);
			viewPager.setCurrentItem(0);
			// The indicator is attached only when the pager was found, starting at page 0.
			indicator.setViewPager(viewPager, 0);
			indicator.setOnPageChangeListener(new ManagerPageChangeListener(this));
			indicator.notifyDataSetChanged();
		}
		return view;
	}
}
