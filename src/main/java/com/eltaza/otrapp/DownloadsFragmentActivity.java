/*
 * Builds the download manager screen: three fragments in a ViewPager for the FTP list, running
 * downloads and finished downloads. The fragments are created in that order, titled, and handed as
 * a list to a PagerAdapter. The pager opens on the middle page, running downloads. A page
 * indicator is chosen by screen size: tabs on large screens, a title strip on smaller ones. The
 * indicator is wired to the pager and reports page changes to PagerPageChangeListener.
 */
package com.eltaza.otrapp;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.OTRFragmentActivity;
import com.eltaza.otrapp.epgcontrol.vertical.PagerAdapter;
import com.eltaza.otrapp.fragments.DownloadedFragment;
import com.eltaza.otrapp.fragments.DownloadingFragment;
import com.eltaza.otrapp.fragments.FTPListFragment;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.List;
import java.util.Vector;

public class DownloadsFragmentActivity extends OTRFragmentActivity
{
	private PagerAdapter pagerAdapter = null;

	/**
	 * Page order is fixed by insertion order: 0 FTP list, 1 downloading, 2 downloaded.
	 */
	List			fragments	 = null;
	private	ViewPager	viewPager	 = null;

	private FTPListFragment    ftpFragment = null;
	private DownloadingFragment downloadingFragment = null;
	private DownloadedFragment  downloadedFragment = null;
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws, so this call
		// has to stay above the layout setup.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);

		this.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_grad));

		this.setContentView(R.layout.download_manager);

		PageIndicator indicator;

		ftpFragment = (FTPListFragment) Fragment.instantiate(this, FTPListFragment.class.getName());
		ftpFragment.setTitle(getString(R.string.ftp_list));
		downloadingFragment = (DownloadingFragment) Fragment.instantiate(this, DownloadingFragment.class.getName());
		downloadingFragment.setTitle(getString(R.string.downloading));
		downloadedFragment = (DownloadedFragment) Fragment.instantiate(this, DownloadedFragment.class.getName());
		downloadedFragment.setTitle(getString(R.string.downloaded));

		fragments = new Vector();
		fragments.add(ftpFragment);
		fragments.add(downloadingFragment);
		fragments.add(downloadedFragment);

		this.pagerAdapter = new PagerAdapter(super.getSupportFragmentManager(), fragments);

		this.viewPager = (ViewPager) super.findViewById(R.id.pager);
		// Indicator setup depends on the pager, so layouts without R.id.pager get no pager or
		// indicator.
		if (viewPager != null)
		{
			viewPager.setAdapter(this.pagerAdapter);
			// A limit of 3 is at least the page count minus one, so all three fragments stay alive
			// while swiping.
			viewPager.setOffscreenPageLimit(3);

			// Large screens show tabs, smaller ones a title indicator
			final boolean useTabs = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
			if (useTabs)
			{
				indicator = (TabPageIndicator) findViewById(R.id.indicator);
			} else
			{
				indicator = (TitlePageIndicator) findViewById(R.id.indicator);
			}
			// Index 1 is the downloading fragment. The indicator is given the same start page so
			// both views agree.
			viewPager.setCurrentItem(1);
			indicator.setViewPager(viewPager, 1);
			indicator.setOnPageChangeListener(new PagerPageChangeListener(this));
			indicator.notifyDataSetChanged();
		}
	}
}
