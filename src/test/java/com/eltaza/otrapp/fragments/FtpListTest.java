/*
 * Checks the FTP page of the downloads screen against the FTP settings committed in setUp. A file
 * is pushed through OtrSessionManager, the page is reloaded through its refresh menu item, and the
 * row's cancel button must remove the file both at once and after a further reload. The helpers
 * read page 0 of the pager on every call rather than keeping a reference. refresh() detects a
 * reload by the adapter object being replaced.
 */
package com.eltaza.otrapp.fragments;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eltaza.Host;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.net.RequestListener;
import com.eltaza.otrapp.DownloadsFragmentActivity;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.ftp.FtpPushItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The FTP page of the downloads screen: the service's FTP pushes, refresh, and a row's cancel. */
@RunWith(RobolectricTestRunner.class)
public class FtpListTest
{
	private ActivityController<DownloadsFragmentActivity> controller;
	private DownloadsFragmentActivity activity;

	@Before
	public void setUp()
	{
		Host.start();
		// Written with commit(), which stores synchronously, before the activity is built, so the
		// login and FTP settings are already saved when the activity starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("otr_email", "rich@example.com").putString("otr_password", "secret123")
				.putString("ftpHost", "127.0.0.1").putString("ftpPort", "2121").putString("ftpUsername", "ftpuser")
				.putString("ftpPassword", "ftppass").putString("ftpDirectory", "/upload").commit();
		controller = Robolectric.buildActivity(DownloadsFragmentActivity.class).setup();
		activity = controller.get();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
		Host.settle(300);
	}

	private ListView list()
	{
		return ((FTPListFragment) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().instantiateItem(null, 0)).getListView();
	}

	private int rowOf(String file)
	{
		ListAdapter a = list().getAdapter();
		// Returns the first matching row index, or -1 when the file is not listed; every item is
		// cast to FtpPushItem.
		for (int i = 0; i < a.getCount(); i++)
			if (file.equals(((FtpPushItem) a.getItem(i)).getFileName()))
				return i;
		return -1;
	}

	/** Presses the page's refresh item and waits for the reloaded list. */
	private void refresh()
	{
		ListAdapter old = list().getAdapter();
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		// A reload installs a new adapter, so reference comparison detects it. The loop polls at
		// most 100 times, and the assertion below fails if the adapter never changes.
		for (int i = 0; i < 100 && list().getAdapter() == old; i++)
			Host.settle(50);
		assertNotSame(old, list().getAdapter());
	}

	@Test
	public void listRefreshCancel()
	{
		// nanoTime makes the name unique, so a push left from an earlier run cannot satisfy the
		// lookups.
		String file = "FtpList_" + System.nanoTime() + ".avi.otrkey";
		OtrSessionManager.getInstance(activity).pushToFtp(file, new RequestListener()
		{
			public void onStart() {}
			public void onSuccess() {}
			public void onRetry(int n) {}
			public void onFailure() {}
		});
		Host.settle(1000);
		refresh();
		int row = rowOf(file);
		assertTrue(row >= 0);
		View view = list().getAdapter().getView(row, null, list());
		view.findViewById(R.id.row_cancel).performClick();
		// Checked right after the click, before any waiting, so the row must leave the list at
		// once; the later refresh shows the push is also gone from the reloaded listing.
		assertEquals(-1, rowOf(file));
		Host.settle(1000);
		refresh();
		assertEquals(-1, rowOf(file));
	}

	/** A listing that arrives after the user has left the screen is dropped. */
	@Test
	public void listingAfterLeaving()
	{
		FTPListFragment page = (FTPListFragment) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().instantiateItem(null, 0);
		FTPListListener listener = new FTPListListener(page, OtrSessionManager.getInstance(activity));
		controller.pause().stop().destroy();
		assertNull(page.getActivity());
		// No assertion follows: the test passes as long as onLoaded returns without throwing once
		// the fragment has no activity.
		listener.onLoaded(new java.util.ArrayList());
	}
}
