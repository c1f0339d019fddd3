/*
 * Lists recorded shows and keeps a download-service connection for row taps. onActivityCreated
 * starts the service, shows an empty DownloadListAdapter and posts a message delayed by 500 ms.
 * When that message arrives, RecordedHandlerCallback calls reloadRecordings if the activity is
 * resumed. RecordedListListener then replaces recordedList and the adapter, and drives the refresh
 * spinner through startRefreshAnimation and stopRefreshAnimation. onConnected builds the
 * RecordingInfoLauncher that RecordedItemClickListener needs, and taps do nothing until then.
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
import com.eltaza.otrapp.handlers.RecordingInfoLauncher;
import com.eltaza.otrapp.services.DownloadConnectionCallback;
import com.eltaza.otrapp.services.DownloadObserver;
import com.eltaza.otrapp.services.DownloadServiceManager;

import java.util.ArrayList;

/**
 * Page of the recordings pager listing recorded shows loaded through OtrSessionManager. It also holds a
 * DownloadServiceManager connection so that tapped rows can be shown through
 * RecordingInfoLauncher.
 */
public class RecordedFragment extends SherlockListFragment implements EpgPage, DownloadObserver,
	DownloadConnectionCallback {

	private ArrayList unusedList = null;

	/**
	 * Package-visible because RecordedListListener replaces it and RecordedItemClickListener reads
	 * it by row position, so it must be the same list the current adapter shows.
	 */
	ArrayList recordedList = null;

	private String title = null;

	private DownloadServiceManager recordingService = null;

	/**
	 * Stays null until onConnected runs; the click listener skips taps while it is null.
	 */
	RecordingInfoLauncher recordingController = null;

	/**
	 * Null until onCreateOptionsMenu runs; both spinner methods check it before use.
	 */
	Menu menu = null;

	/**
	 * Handler() with a callback binds to the looper of the thread that constructs the fragment;
	 * the callback performs the first delayed load.
	 */
	private Handler handler = new Handler(new RecordedHandlerCallback(this));

	private long lastRefreshTime = 0;
	
	@Override
	public void onResume() {
		super.onResume();
		// Normally reuses the manager from onActivityCreated; only that manager has this fragment
		// registered as its connection callback.
		if (recordingService == null) {
			recordingService = new DownloadServiceManager();
		}
		if (recordingService != null) {
			recordingService.connect(getActivity());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only asks the manager to stop the service if it is idle; the connection itself is
		// released in onDestroy.
		recordingService.stopIfIdle(getActivity());
	}

	@Override
	public void onDestroy() {
		// Disconnects before super.onDestroy, using the activity as the context.
		if (recordingService != null) {
			recordingService.disconnect(getActivity());
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Text the list fragment shows while the adapter has no rows.
		setEmptyText(getActivity().getString(R.string.no_recordings));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Replaces any earlier manager and registers the callback before startService, so
		// onConnected and onDisconnected reach this fragment.
		recordingService = new DownloadServiceManager();
		recordingService.addConnectionCallback(this);
		if (recordingService != null) {
			recordingService.startService(getActivity());
		}
		unusedList = new ArrayList();
		recordedList = new ArrayList();
		// Starts with an empty DownloadListAdapter; the first successful load swaps in a
		// RecordingsAdapter.
		setListAdapter(new DownloadListAdapter(getActivity(), recordedList));
		setHasOptionsMenu(true);
		// RecordedHandlerCallback ignores the message's what value; 500 ms later it loads the list
		// only if the activity is resumed at that moment.
		handler.sendEmptyMessageDelayed(1, 500L);
	}

	/**
	 * Loads the recorded shows (loadRecorded runs RecordedListTask); results and spinner state arrive in RecordedListListener.
	 */
	final void reloadRecordings() {
		OtrSessionManager.getInstance(getActivity()).loadRecorded(
			new RecordedListListener(this));
	}

	/**
	 * Menu stuff
	 * 
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		this.menu = menu;
		// The menu is shared across pages, so clearing it first keeps items from piling up each
		// time the four menus are inflated.
		menu.clear();
		inflater.inflate(R.menu.base, menu);
		inflater.inflate(R.menu.main, menu);
		inflater.inflate(R.menu.recordings, menu);
		inflater.inflate(R.menu.refresh, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every page receives the same menu events; only the page whose section was set by
		// activateTab acts on the refresh item.
		if (OTRFFPluginActivity.currentSection
			!= SectionType.RECORDED) {
			return super.onOptionsItemSelected(item);
		}
		switch (item.getItemId()) {

		// refresh menu item
			case R.id.menu_refresh:
				// Each tap starts a new load, with no time gate in this fragment.
				reloadRecordings();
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
			if (item != null) {
				// Replaces the item's view with an inflated ImageView that spins R.anim.clockwise;
				// RecordedStopRefreshTask later clears the animation and removes the view.
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ImageView image = (ImageView) inflater.inflate(R.layout.actionbar_refresh, null);
				Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.clockwise);
				// INFINITE repeat keeps the icon spinning until the stop task runs.
				animation.setRepeatCount(Animation.INFINITE);
				image.startAnimation(animation);
				item.setActionView(image);
			}
		}
	}

	public final void stopRefreshAnimation() {
		// runOnUiThread runs the stop task at once if called on the UI thread, and queues it
		// otherwise; both a menu and an attached activity are required.
		if (menu != null && getActivity() != null) {
			getActivity().runOnUiThread(new RecordedStopRefreshTask(this));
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
		OTRFFPluginActivity.currentSection = SectionType.RECORDED;
	}

	@Override
	public final void onConnected() {
		// Built only after the connection exists because it takes recordingService.
		recordingController = new RecordingInfoLauncher(getActivity(), recordingService);
	}

	@Override
	public final void onDisconnected() {
		// not doing anything
	}
}
