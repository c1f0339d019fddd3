/*
 * List page that shows results of a show search. search sets the empty text to name the query and,
 * for a non-null query, calls OtrSessionManager.searchShows with true; SearchFutureResultCallback
 * receives the results. The results list is shown through a RecordingsAdapter, and getTitle
 * returns the query given to setQuery.
 */
package com.eltaza.otrapp.fragments;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.OTRFFPluginActivity;
import com.eltaza.otrapp.SectionType;
import com.eltaza.otrapp.recordings.RecordingsAdapter;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.epgcontrol.EPGInfoHandler;
import com.eltaza.otrapp.epgcontrol.vertical.EpgPage;

import java.util.ArrayList;

public class SearchFutureFragment extends SherlockListFragment implements EpgPage {

	/**
	 * Created with the fragment, so the adapter set in onActivityCreated always has a list to
	 * show.
	 */
	ArrayList results = new ArrayList();

	private Menu menu = null;

	private String query = null;

	EPGInfoHandler epgController = null;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new RecordingsAdapter(getActivity(), results));
		setHasOptionsMenu(true);
	}

	public final void search(String query) {
		// Does nothing while detached, because the activity supplies both the string and the
		// session context. A null query still sets the empty text, with "" as the query, but
		// starts no search.
		if (getActivity() != null) {
			setEmptyText(getActivity().getString(R.string.no_search_results,
				(query != null) ? query : ""));
			if (query != null) {
				// The true flag sets this page's search mode; SearchPastFragment passes false.
				OtrSessionManager.getInstance(getActivity()).searchShows(
					getActivity(), query, true, new SearchFutureResultCallback(this));
			}
		}
	}

	/**
	 * Menu stuff
	 * 
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		this.menu = menu;
		// Inflates only the base and main menus, so this page has no refresh item.
		menu.clear();
		inflater.inflate(R.menu.base, menu);
		inflater.inflate(R.menu.main, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Acts only while RECORDED is the current section; the switch has only a default, so both
		// paths return the superclass result.
		if (OTRFFPluginActivity.currentSection
			!= SectionType.RECORDED) {
			return super.onOptionsItemSelected(item);
		}
		switch (item.getItemId()) {

			default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// Page implementation
	@Override
	public final String getTitle() {
		// The query serves as the pager page title.
		return query;
	}

	public final void setQuery(String string) {
		query = string;
	}

	/**
	 * Leaves currentSection unchanged when this page is shown.
	 */
	@Override
	public final void activateTab() {
	}

	public final void setEpgController(EPGInfoHandler epgController) {
		this.epgController = epgController;
	}
}
