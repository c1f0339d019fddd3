/*
 * Lets the user tick which TV stations are enabled, in a grid backed by a cached channel list.
 * onResume loads the list from the file cache into allStations and fetches it when the cache
 * yields none, and onPause writes allStations back under MANAGE_CHANNEL_ACTION. filteredStations
 * is the adapter's list; search listeners and menu actions refill it through filterStations, while
 * ticking changes the Channel objects both lists share.
 */
package com.eltaza.otrapp;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.eltaza.cache.CacheProvider;
import com.eltaza.cache.FileCache;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.OTRFragmentActivity;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.channelsettings.model.Channel;
import com.eltaza.otrapp.channelsettings.model.ChannelList;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.fragments.EmptyJsonSource;
import com.eltaza.otrapp.views.TextLayoutUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;

public class StationManagerActivity extends OTRFragmentActivity {
	/**
	 * Also the cache key for the channel list and, with a ".SHOWN" suffix, a boolean preference
	 * name.
	 */
	public static String MANAGE_CHANNEL_ACTION = "com.eltaza.otrapp.dialogs.MANAGE_CHANNEL";
	public static String SORTING_ACTION = "com.eltaza.otrapp.channels.SORTING";
	public static long cacheTime = -1;
	public static int defaultLimit = 20;
	public static int REQUEST_CODE = 1001;
	
	private ChannelList stationList = null;
	private FileCache dataCache = null;
	/**
	 * Every known station; ChannelListCallback appends fetched ones and onPause saves it.
	 */
	ArrayList allStations = new ArrayList();
	/**
	 * The adapter holds this object, so filterStations clears and refills it in place.
	 */
	ArrayList filteredStations = new ArrayList();
	private Menu menu = null;
	private GridView stationGrid = null;
	private String currentQuery = null;
	private SearchView searchView = null;
	MenuItem searchItem = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.head_bg_tiled));
		setContentView(R.layout.station_manager);
	}

	@Override
	protected void onResume() {
		super.onResume();

		stationGrid = (GridView) findViewById(R.id.stationGrid);
		// Large and extra-large screens get five columns, all others two.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			stationGrid.setNumColumns(5);
		} else {
			stationGrid.setNumColumns(2);
		}

		dataCache = (FileCache) CacheProvider.getCache(this);
		String oldData = dataCache.load(MANAGE_CHANNEL_ACTION, cacheTime, new EmptyJsonSource());
		// Unparsable cached data falls back to an empty list.
		try {
			stationList = ChannelList.fromJson(oldData);
		} catch (JSONException e) {
			stationList = new ChannelList();
		}
		// Separate list objects, but the Channel objects in them are shared.
		allStations = new ArrayList(stationList.getChannels());
		filteredStations = new ArrayList(allStations);

		// There was no data from cache
		if (filteredStations.size() == 0) {
			// An empty cache triggers a fetch, handled by ChannelListCallback.
			loadStations();
		}

		// A new adapter is needed because onResume replaced filteredStations.
		StationAdapter adapter = new StationAdapter(this, this, filteredStations);
		stationGrid.setAdapter(adapter);

		ImageView ivMessage = (ImageView) findViewById(R.id.removeMessageButton);
		TextView messageGuidance = (TextView) findViewById(R.id.messageGuidance);
		TextLayoutUtils.applyHangingIndent(getString(R.string.first_time_loading), ivMessage, messageGuidance, getWindowManager().getDefaultDisplay());
		((ImageButton)findViewById(R.id.removeMessageButton)).setOnClickListener(new RemoveMessageClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		AppUtils.putBooleanPref(this, "FIRST_RUN2", true);
		// stationList was set in onResume, which runs before each onPause, so it is not null here.
		stationList.setChannels(allStations);
		AppUtils.putBooleanPref(this, MANAGE_CHANNEL_ACTION + ".SHOWN", true);
		dataCache.save(MANAGE_CHANNEL_ACTION, stationList.toJson().toString());
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	final void filterStations(String query) {
		// A null query keeps every station; any other query is quoted, so "+" is literal, and
		// found case-insensitively anywhere in the name: "one" keeps "ONE" and "Phone", and ""
		// keeps all.
		filteredStations.clear();

		for (Channel c : (ArrayList<Channel>) allStations) {
			if (query != null) {
				Pattern pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
				java.util.regex.Matcher matcher = pattern.matcher(c.getName());

				if (matcher.find()) filteredStations.add(c);
			} else
				filteredStations.add(c);
		}

		((StationAdapter)stationGrid.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		// Clearing first keeps repeated calls from stacking duplicate items from the three
		// inflates.
		menu.clear();

		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.base, this.menu);
		inflater.inflate(R.menu.station_manager, this.menu);
		inflater.inflate(R.menu.refresh, this.menu);
		
		searchItem = this.menu.findItem(R.id.menu_search);
		searchView = (SearchView) searchItem.getActionView();
		searchItem.setOnActionExpandListener(new ActionExpandListener(this));
		searchView.setOnCloseListener(new SearchCloseListener(this));
		searchView.setOnQueryTextListener(new SearchQueryTextListener(this));

		return super.onCreateOptionsMenu(this.menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		switch (itemId) {
			case R.id.menu_refresh:
				loadStations();
				break;
			case R.id.menu_continue:
				finish();
				break;
			case R.id.menu_ticked:
				// Ticking and unticking change all stations, not just shown ones; the grid is then
				// refiltered with the current query while the search view is shown.
				for (Channel c : (ArrayList<Channel>) allStations)
					c.setEnabled(true);
				filterStations((searchView.isShown()) ? searchView.getQuery().toString() : null);
				((StationAdapter)stationGrid.getAdapter()).notifyDataSetChanged();
				break;
			case R.id.menu_unticked:
				for (Channel c : (ArrayList<Channel>) allStations)
					c.setEnabled(false);
				filterStations((searchView.isShown()) ? searchView.getQuery().toString() : null);
				((StationAdapter)stationGrid.getAdapter()).notifyDataSetChanged();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void loadStations() {
		// ChannelListCallback receives the result and finishes this activity when the list comes
		// back empty.
		OtrSessionManager.getInstance(this).loadStations(this, new ChannelListCallback(this));
	}
	
	/**
	 * cell must be a CheckBox whose tag holds its Channel, or the casts fail.
	 */
	public void checkClicked(View cell) {
		((Channel)cell.getTag()).setEnabled(((CheckBox)cell).isChecked());
	}
}
