/*
 * Lists scheduled recordings on the second pager page. onActivityCreated shows an empty
 * DownloadListAdapter and posts a delayed message; RecordingsHandlerCallback then calls
 * reloadRecordings if the activity is resumed. RecordingsListListener swaps in the loaded list
 * with a RecordingsAdapter and drives the refresh spinner. Manual refresh acts only while
 * RECORDINGS is the current section, and lastRefreshTime limits how often it can run.
 */
package com.eltaza.otrapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.OTRFFPluginActivity;
import com.eltaza.otrapp.SectionType;
import com.eltaza.otrapp.ui.downloads.DownloadListAdapter;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.epgcontrol.vertical.EpgPage;

import java.util.ArrayList;

/**
 * Second pager page. It loads the scheduled recordings through OtrSessionManager, with manual
 * refresh limited to once per five seconds.
 */
public class RecordingsFragment extends SherlockListFragment implements EpgPage {

	/**
	 * Replaced by RecordingsListListener.onLoaded, which builds the new adapter over this same
	 * list.
	 */
	ArrayList recordings = null;

	private String title = null;

	/**
	 * Null until onCreateOptionsMenu runs; the spinner methods check it first.
	 */
	Menu menu = null;

	private Handler handler = new Handler(new RecordingsHandlerCallback(this));

	/**
	 * Milliseconds of the last accepted manual refresh; the starting 0 lets the first tap through.
	 */
	private long lastRefreshTime = 0;

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setEmptyText(getActivity().getString(R.string.no_recordings));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		recordings = new ArrayList();
		setListAdapter(new DownloadListAdapter(getActivity(), recordings));
		setHasOptionsMenu(true);
		// 500 ms later the handler callback loads the list, if the activity is then resumed.
		handler.sendEmptyMessageDelayed(1, 500L);
	}

	final void reloadRecordings() {
		// loadScheduled loads the scheduled recordings (ScheduledListTask);
		// results arrive in RecordingsListListener.
		OtrSessionManager.getInstance(getActivity()).loadScheduled(
			new RecordingsListListener(this));
	}

	/**
	 * Menu stuff
	 * 
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		this.menu = menu;
		// Clears items inflated by other pages so the four menus are not added twice.
		menu.clear();
		inflater.inflate(R.menu.base, menu);
		inflater.inflate(R.menu.main, menu);
		inflater.inflate(R.menu.recordings, menu);
		inflater.inflate(R.menu.refresh, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pages share menu events; only the page whose section activateTab set handles refresh.
		if (OTRFFPluginActivity.currentSection
			!= SectionType.RECORDINGS) {
			return super.onOptionsItemSelected(item);
		}
		switch (item.getItemId()) {

		// refresh menu item, at most once every five seconds
			case R.id.menu_refresh:
				// Example: with lastRefreshTime 10000, a tap at 14000 tests 10000 < 9000, which is
				// false, so it is ignored. A tap at 15001 tests 10000 < 10001, which is true, so
				// it reloads and stores 15001. Ignored taps do not move the window.
				if (lastRefreshTime < (System.currentTimeMillis() - 5 * 1000L)) {
					lastRefreshTime = System.currentTimeMillis();
					reloadRecordings();
				}
			break;

			default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// refresh menu
	public final void startRefreshAnimation() {
		if (menu != null) {
			MenuItem item = menu.findItem(R.id.menu_refresh);
			// The spinner view is built even when the item is missing; only setActionView is
			// skipped then.
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ImageView image = (ImageView) inflater.inflate(R.layout.actionbar_refresh, null);
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.clockwise);
			animation.setRepeatCount(Animation.INFINITE);
			image.startAnimation(animation);
			if (item != null) {
				item.setActionView(image);
			}
		}
	}

	public final void stopRefreshAnimation() {
		// runOnUiThread runs RefreshStopRunnable immediately on the UI thread, or queues it
		// otherwise.
		if (menu != null && getActivity() != null) {
			getActivity().runOnUiThread(new RefreshStopRunnable(this));
		}
	}

	// Page implementation
	@Override
	public final String getTitle() {
		return title;
	}

	public final void setTitle(String string) {
		title = string;
	}

	// Page implementation
	@Override
	public final void activateTab() {
		// onOptionsItemSelected compares against this value before it acts.
		OTRFFPluginActivity.currentSection = SectionType.RECORDINGS;
	}
}
