package com.eltaza.otrapp;

import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Window;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.OTRFragmentActivity;
import com.eltaza.otrapp.epgcontrol.EPGInfoHandler;
import com.eltaza.otrapp.epgcontrol.vertical.PagerAdapter;
import com.eltaza.otrapp.fragments.SearchFutureFragment;
import com.eltaza.otrapp.fragments.SearchPastFragment;
import com.eltaza.otrapp.handlers.RecordingInfoLauncher;
import com.eltaza.otrapp.services.DownloadListenerAdapter;
import com.eltaza.otrapp.services.DownloadServiceManager;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.List;
import java.util.Vector;

/**
 * Search screen with past and future result pages in a ViewPager, both fed by one
 * RecordingInfoLauncher that shares the download service.
 */
public class SearchActivity extends OTRFragmentActivity {

	private PagerAdapter pagerAdapter = null;
	List fragments = null;
	private ViewPager pager = null;
	private PageIndicator indicator = null;
	private Menu menu = null;
	
	SearchPastFragment pastFragment = null;
	SearchFutureFragment futureFragment = null;
	
	private EPGInfoHandler searchController = null;

	private DownloadServiceManager service = null;
    DownloadListenerAdapter serviceListener = new SearchServiceListener(this);
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		// Change action bar background
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.head_bg_tiled));
		setContentView(R.layout.search);
		
		service = new DownloadServiceManager();
		if (service != null) {
			service.startService(this);
		}
		
		// Both fragments below share this controller, so it must exist before they are set up.
		this.searchController = new RecordingInfoLauncher(this, service);
		
		pastFragment = (SearchPastFragment) Fragment.instantiate(this, SearchPastFragment.class.getName());
		pastFragment.setQuery(getString(R.string.search_past));
		pastFragment.setEpgController(searchController);
		futureFragment = (SearchFutureFragment) Fragment.instantiate(this, SearchFutureFragment.class.getName());
		futureFragment.setQuery(getString(R.string.search_future));
		futureFragment.setEpgController(searchController);
		
		pager = (ViewPager) findViewById(R.id.pager);
		
		Configuration config = getResources().getConfiguration();
		
		// Size classes below LARGE, meaning small, normal or undefined, get a title indicator.
		// Large and xlarge get tabs.
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE)
			indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		else
			indicator = (TabPageIndicator) findViewById(R.id.indicator);
		
		fragments = new Vector();
		fragments.add(this.pastFragment);
		fragments.add(this.futureFragment);
		
		pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
		
		if(pager != null){
			pager.setAdapter(pagerAdapter);
			// A limit of 3 is more than the two pages, so both fragments stay alive while paging.
			pager.setOffscreenPageLimit(3);
			pager.setCurrentItem(0);
			indicator.setViewPager(pager, 0);
			indicator.setOnPageChangeListener(new PageChangeListener());
			indicator.notifyDataSetChanged();
			
			String searchRequest = this.getIntent().getStringExtra("search");
			// The query is delayed 500 ms, so the fragments get time to attach before searching.
			// The extra may be null if the activity was started without "search".
			pager.postDelayed(new QueryRunnable(searchRequest),500);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		if (Intent.ACTION_SEARCH.equals(intent.getAction())){
			String searchQuery = intent.getStringExtra(SearchManager.QUERY);
			String searchURI = intent.getDataString();
			// As in the main activity, a data string overrides the typed query.
			if(searchURI != null){
				searchQuery = searchURI;
			}
			this.pastFragment.searchPast(searchQuery);
			this.futureFragment.search(searchQuery);
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		if (service == null) {
			service = new DownloadServiceManager();
		}
		if (service != null) {
			service.connect(this);
		}
	}
	
	@Override
	public void onStop(){
		super.onStop();
		
		if (service != null) {
			service.stopIfIdle(this);
		}
	}
	
	@Override
	public void onDestroy() {
		if (service != null) {
			service.disconnect(this);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every prepare as well as on create, so clearing first prevents
		// duplicate items.
		this.menu = menu;
		// get rid of the current menu items
		this.menu.clear();

		// inflate with the base and search menus
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.base, this.menu);
		inflater.inflate(R.menu.search, this.menu);
		
		return super.onPrepareOptionsMenu(this.menu);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		// get rid of the current menu items
		this.menu.clear();

		// inflate with the base and search menus
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.base, this.menu);
		inflater.inflate(R.menu.search, this.menu);
		
		return super.onCreateOptionsMenu(this.menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_search:
				onSearchRequested();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	
	/**
	 * Runs one query against both pages: the past page through searchPast, the future page through
	 * search.
	 */
	class QueryRunnable implements Runnable{

		String query = "";
		
		public QueryRunnable(String query){
			this.query = query;
		}
		
		@Override
		public void run() {
			pastFragment.searchPast(this.query);
			futureFragment.search(query);
		}
		
	}
	
	class PageChangeListener implements OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Progress resets on every page change.
			setProgress(0);
			setSecondaryProgress(0);
		}		
	}
}
