/*
 * Exercises the app's start under Robolectric. On first run LauncherActivity opens the
 * StationManagerActivity channel picker, and otherwise it goes straight to OTRFFPluginActivity,
 * whose tabs, notices, rater dialog and menu actions are then checked. Shared state lives in
 * SharedPreferences, such as the FIRST_RUN2 flag, the apprater counters and the account and
 * session keys. It also lives in the FileCache, where the picker keeps its channel list as JSON
 * under StationManagerActivity.MANAGE_CHANNEL_ACTION. Activities never start each other here: each
 * test reads the intent an activity asked for, builds the next activity from it and delivers
 * results back with receiveResult. Background work is awaited by loops that call Host.settle(100)
 * up to 100 times until a condition holds.
 */
package com.eltaza.otrapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.GridView;

import com.actionbarsherlock.widget.SearchView;
import com.eltaza.Host;
import com.eltaza.cache.CacheProvider;
import com.eltaza.cache.FileCache;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.channelsettings.model.Channel;
import com.eltaza.otrapp.channelsettings.model.ChannelList;
import com.eltaza.otrapp.fragments.DownloadManagerFragment;
import com.eltaza.otrapp.fragments.EPGFragment;
import com.eltaza.otrapp.fragments.EmptyJsonSource;
import com.eltaza.otrapp.fragments.RecordingsManagerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start (issue 4): first run with the channel picker, the main screen, its dialogs and its menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/**
	 * Application context for preferences, string resources and the cache; set in setUp after
	 * Host.start.
	 */
	private Context app;

	@Before
	public void setUp()
	{
		Host.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstRunOpensThePickerSavesTheChoiceThenTheMainScreenOnce()
	{
		ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
		ShadowActivity.IntentForResult asked = null;
		// Polls for the picker request; peek leaves the entry queued, which is why it is popped
		// again further down before the main screen's intent is read.
		for (int i = 0; i < 100 && asked == null; i++)
		{
			Host.settle(100);
			asked = shadowOf(launcher.get()).peekNextStartedActivityForResult();
		}
		assertNotNull("no channel picker", asked);
		assertEquals(StationManagerActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(100, asked.requestCode);
		// The launcher is stopped while the picker is in front and is restarted once the picker's
		// result is in.
		launcher.pause().stop();

		ActivityController<StationManagerActivity> picker = Robolectric.buildActivity(StationManagerActivity.class, asked.intent).setup();
		List<String> cells = cells(picker.get());
		assertTrue(cells.toString(), cells.contains("+DAS ERSTE") && cells.contains("+ZDF") && cells.contains("+ARTE"));
		cell(picker.get(), "ZDF").performClick();
		// The untick alone leaves FIRST_RUN2 unset; the flag and the saved list are checked only
		// after the picker pauses.
		assertFalse(AppUtils.getBooleanPref(app, "FIRST_RUN2", false));
		picker.pause();
		assertTrue(AppUtils.getBooleanPref(app, "FIRST_RUN2", false));
		// Saved entries use the same +/- notation as the cells: ZDF is now unticked and DAS ERSTE
		// is still ticked.
		assertTrue(saved().contains("-ZDF"));
		assertTrue(saved().contains("+DAS ERSTE"));

		shadowOf(launcher.get()).getNextStartedActivity(); // the picker, followed above
		// The picker's result comes back as RESULT_CANCELED with no data, and the launcher must
		// still move on to the main screen after restart and resume.
		shadowOf(launcher.get()).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		launcher.restart().resume();
		Intent main = shadowOf(launcher.get()).getNextStartedActivity();
		assertEquals(OTRFFPluginActivity.class.getName(), main.getComponent().getClassName());
		// Only one main-screen intent may be queued; a second one here would mean the launcher
		// opened it twice.
		assertNull("main screen opened twice", shadowOf(launcher.get()).getNextStartedActivity());
	}

	@Test
	public void laterStartGoesStraightToTheMainScreen()
	{
		AppUtils.putBooleanPref(app, "FIRST_RUN2", true);
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// With FIRST_RUN2 set, the main screen is requested during setup itself, so no polling is
		// needed; it is started for a result with request code 50.
		ShadowActivity.IntentForResult main = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(OTRFFPluginActivity.class.getName(), main.intent.getComponent().getClassName());
		assertEquals(50, main.requestCode);
	}

	@Test
	public void emptyStationListShowsTheMessageAndClosesTheLauncher()
	{
		FileCache cache = (FileCache) CacheProvider.getCache(app);
		// The launcher reads an empty station list from the cache; it must show oops_x formatted
		// with 0 and finish without starting anything.
		cache.save("STATION_LIST_CACHE", "<STATIONS></STATIONS>");
		try
		{
			LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
			for (int i = 0; i < 100 && !launcher.isFinishing(); i++)
			{
				Host.settle(100);
			}
			assertTrue(launcher.isFinishing());
			assertEquals(app.getString(R.string.oops_x, 0), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(launcher).getNextStartedActivity());
		} finally
		{
			// Removing the entry in finally keeps the empty list from reaching later tests that
			// read the same cache.
			cache.removeByPrefix("STATION_LIST_CACHE");
		}
	}

	@Test
	public void firstChannelsUpToTheLimitAreTicked()
	{
		int limit = StationManagerActivity.defaultLimit;
		// defaultLimit is a static field, so it is lowered for this test and restored in finally.
		StationManagerActivity.defaultLimit = 2;
		try
		{
			LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
			for (int i = 0; i < 100 && shadowOf(launcher).peekNextStartedActivityForResult() == null; i++)
			{
				Host.settle(100);
			}
			List<String> saved = saved();
			// With a limit of 2, the first two channels are saved ticked and the third, RTL,
			// unticked; only the first three entries are compared.
			assertEquals(saved.toString(), List.of("+DAS ERSTE", "+ZDF", "-RTL"), saved.subList(0, 3));
		} finally
		{
			StationManagerActivity.defaultLimit = limit;
		}
	}

	@Test
	public void pickerMenuFiltersTicksUnticksAndContinues()
	{
		StationManagerActivity picker = picker("DAS ERSTE", "ZDF", "ARTE");
		// searchItem is set once the options menu has been built; the filter is driven through its
		// SearchView.
		assertNotNull("no options menu", picker.searchItem);
		SearchView search = (SearchView) picker.searchItem.getActionView();
		// The query "aR" leaves only ARTE, the one name containing those letters when case is
		// ignored.
		search.setQuery("aR", false);
		assertEquals(List.of("+ARTE"), cells(picker));
		// An empty query shows all three channels again; the two menu items then untick and tick
		// every listed channel.
		search.setQuery("", false);
		shadowOf(picker).clickMenuItem(R.id.menu_unticked);
		assertEquals(List.of("-DAS ERSTE", "-ZDF", "-ARTE"), cells(picker));
		shadowOf(picker).clickMenuItem(R.id.menu_ticked);
		assertEquals(List.of("+DAS ERSTE", "+ZDF", "+ARTE"), cells(picker));
		shadowOf(picker).clickMenuItem(R.id.menu_continue);
		assertTrue(picker.isFinishing());
	}

	@Test
	public void pickerRefreshAddsOnlyNewChannels()
	{
		StationManagerActivity picker = picker("DAS ERSTE", "ZDF");
		for (int round = 0; round < 2; round++)
		{
			int before = ShadowDialog.getShownDialogs().size();
			shadowOf(picker).clickMenuItem(R.id.menu_refresh);
			// Each round waits until a new dialog has appeared and the latest dialog has closed,
			// so a refresh starts only after the previous one ends.
			for (int i = 0; i < 100 && (ShadowDialog.getShownDialogs().size() == before || ShadowDialog.getLatestDialog().isShowing()); i++)
			{
				Host.settle(100);
			}
		}
		List<String> cells = cells(picker);
		// After two refreshes RTL is listed unticked, while the channels seeded ticked stay
		// ticked.
		assertTrue(cells.toString(), cells.contains("+DAS ERSTE") && cells.contains("+ZDF") && cells.contains("-RTL"));
		// Names are compared without their +/- prefix, so a channel listed twice fails even when
		// its copies differ in their tick.
		assertEquals(cells.toString(), cells.size(), new java.util.HashSet<>(names(cells)).size());
	}

	@Test
	public void mainScreenTabsOpenTheirFragments()
	{
		OTRFFPluginActivity main = Robolectric.buildActivity(OTRFFPluginActivity.class).setup().get();
		Class<?>[] pages = {EPGFragment.class, RecordingsManagerFragment.class, DownloadManagerFragment.class};
		String[] titles = {main.getString(R.string.epg), main.getString(R.string.recordings), main.getString(R.string.downloads)};
		// Goes from the last tab back to the first so that each selection changes the tab;
		// executePendingTransactions puts the tab's fragment into android.R.id.content before it
		// is checked.
		for (int tab = 2; tab >= 0; tab--)
		{
			main.getSupportActionBar().setSelectedNavigationItem(tab);
			main.getSupportFragmentManager().executePendingTransactions();
			assertEquals(titles[tab], main.getSupportActionBar().getTabAt(tab).getText());
			assertEquals(pages[tab], main.getSupportFragmentManager().findFragmentById(android.R.id.content).getClass());
		}
	}

	@Test
	public void firstLoadNoticeShowsOnlyOnce()
	{
		Robolectric.buildActivity(OTRFFPluginActivity.class).setup();
		Robolectric.buildActivity(OTRFFPluginActivity.class).setup();
		int notices = 0;
		// Dialogs from both launches are counted by message, and exactly one notice means the
		// second launch skipped it. The rater tests set first_long_load_seen so this notice stays
		// away there.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog instanceof AlertDialog && app.getString(R.string.first_long_load).equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
			{
				notices++;
			}
		}
		assertEquals(1, notices);
	}

	@Test
	public void raterAfterFiveLaunchesAndThreeDaysNoThanksStopsIt()
	{
		AppUtils.putBooleanPref(app, "first_long_load_seen", true);
		SharedPreferences rater = app.getSharedPreferences("apprater", 0);
		long day = 24 * 3600 * 1000L;
		// Ten launches, but the first launch is only two days back, so no rater shows; this launch
		// still raises the count to 11.
		rater.edit().putLong("com.eltaza.otrapp.rater.LAUNCH_COUNT", 10).putLong("com.eltaza.otrapp.rater.FIRST_LAUNCH", System.currentTimeMillis() - 2 * day).commit();
		Robolectric.buildActivity(OTRFFPluginActivity.class).setup();
		assertNull("rater before three days", rater());
		assertEquals(11, rater.getLong("com.eltaza.otrapp.rater.LAUNCH_COUNT", 0));

		// Four earlier launches plus this one make five, and the first launch is four days back,
		// so the rater appears; the negative button must set DONT_SHOW.
		rater.edit().putLong("com.eltaza.otrapp.rater.LAUNCH_COUNT", 4).putLong("com.eltaza.otrapp.rater.FIRST_LAUNCH", System.currentTimeMillis() - 4 * day).commit();
		Robolectric.buildActivity(OTRFFPluginActivity.class).setup();
		AlertDialog dialog = rater();
		assertNotNull("no rater", dialog);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.settle(0);
		assertTrue(rater.getBoolean("com.eltaza.otrapp.rater.DONT_SHOW", false));
	}

	@Test
	public void raterRateWithoutAMarketAppSaysSoAndCloses()
	{
		AppUtils.putBooleanPref(app, "first_long_load_seen", true);
		app.getSharedPreferences("apprater", 0).edit().putLong("com.eltaza.otrapp.rater.LAUNCH_COUNT", 4)
				.putLong("com.eltaza.otrapp.rater.FIRST_LAUNCH", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
		// checkActivities(true) makes Robolectric fail startActivity for intents that no installed
		// activity handles, so the rate button's intent finds nothing.
		shadowOf((android.app.Application) app).checkActivities(true);
		Robolectric.buildActivity(OTRFFPluginActivity.class).setup();
		rater().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(0);
		assertNull(rater());
		// The failure is reported with the no_activity_found toast, and the rater dialog is no
		// longer showing.
		assertEquals(app.getString(R.string.no_activity_found), ShadowToast.getTextOfLatestToast());
	}

	/** The main screen handles a turn itself (configChanges), here while paused under another window: its menu is built again. */
	@Test
	public void menuIsRebuiltAfterATurn()
	{
		ActivityController<OTRFFPluginActivity> controller = Robolectric.buildActivity(OTRFFPluginActivity.class).setup();
		Configuration turned = new Configuration(app.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The configuration change arrives while the activity is paused; after resume, the private
		// menu field, read by reflection, must again hold the settings item.
		controller.pause().configurationChange(turned).resume();
		Host.settle(0);
		com.actionbarsherlock.view.Menu menu = org.robolectric.util.ReflectionHelpers.getField(controller.get(), "menu");
		assertNotNull(menu.findItem(R.id.menu_settings));
	}

	/** The rater dialog showing now, if any. */
	private AlertDialog rater()
	{
		// Scans every dialog shown so far and returns the first one still showing whose title is
		// the formatted rate string; returns null when none is showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog.isShowing() && dialog instanceof AlertDialog
					&& app.getString(R.string.rate, "Broadcast Vault").equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())))
			{
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void resumeLogsInAndStoresTheAccountInfo()
	{
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("otr_email", "rich@example.com").putString("otr_password", "secret123").commit();
		Robolectric.buildActivity(OTRFFPluginActivity.class).setup();
		SharedPreferences account = app.getSharedPreferences("com.eltaza.fernsehfee.plugin.shared_prefs", 0);
		SharedPreferences global = app.getSharedPreferences("com.eltaza.otr.global", 0);
		// The login runs in the background; the loop waits until both the points key and the
		// session key have been stored.
		for (int i = 0; i < 100 && (!account.contains("points_pref") || !global.contains("com.eltaza.OTRApp.LOGIN_USER_SESSION")); i++)
		{
			Host.settle(100);
		}
		// points_pref is stored as a string that must parse as a non-negative number, and
		// until_pref must be a positive long.
		assertTrue(Double.parseDouble(account.getString("points_pref", "")) >= 0);
		assertTrue(account.getLong("until_pref", 0) > 0);
		assertNotNull(account.getString("status_pref", null));
		assertTrue(global.getString("com.eltaza.OTRApp.LOGIN_USER_SESSION", "").length() > 0);
	}

	@Test
	public void mainMenuOpensSettingsWebsiteDownloadsAndAccount()
	{
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("otr_email", "rich@example.com").putString("otr_password", "secret123").commit();
		OTRFFPluginActivity main = Robolectric.buildActivity(OTRFFPluginActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(main);
		shadow.clickMenuItem(R.id.menu_settings);
		// Every menu action here is started for a result, so each is read with
		// getNextStartedActivityForResult in menu order.
		assertEquals(SettingsActivityHC.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
		shadow.clickMenuItem(R.id.menu_website);
		Intent web = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.broadcastvault.example", web.getDataString());
		shadow.clickMenuItem(R.id.menu_downloads);
		assertEquals(DownloadsFragmentActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
		shadow.clickMenuItem(R.id.menu_account);
		// The account info comes up as a dialog fragment found by its tag, after background work,
		// hence the polling.
		for (int i = 0; i < 100 && main.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.ACCOUNT_INFO") == null; i++)
		{
			Host.settle(100);
		}
		assertNotNull("no account dialog", main.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.ACCOUNT_INFO"));
	}

	@Test
	public void clearCacheEmptiesTheFileCache()
	{
		OTRFFPluginActivity main = Robolectric.buildActivity(OTRFFPluginActivity.class).setup().get();
		FileCache cache = (FileCache) CacheProvider.getCache(main);
		cache.save("StartTest.probe", "x");
		// load gives the cached value while the entry exists and the supplier's value once it is
		// gone, so "fetched" after the menu tap shows the cache was emptied.
		assertEquals("x", cache.load("StartTest.probe", -1, () -> "fetched"));
		shadowOf(main).clickMenuItem(R.id.menu_clear_cache);
		assertEquals("fetched", cache.load("StartTest.probe", -1, () -> "fetched"));
	}

	@Test
	public void quitFromDownloadsReachesTheMainScreenAndTheLauncher()
	{
		AppUtils.putBooleanPref(app, "FIRST_RUN2", true);
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		ShadowActivity.IntentForResult toMain = shadowOf(launcher).getNextStartedActivityForResult();
		OTRFFPluginActivity main = Robolectric.buildActivity(OTRFFPluginActivity.class, toMain.intent).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_downloads);
		ShadowActivity.IntentForResult toDownloads = shadowOf(main).getNextStartedActivityForResult();
		DownloadsFragmentActivity downloads = Robolectric.buildActivity(DownloadsFragmentActivity.class, toDownloads.intent).setup().get();
		// a player that reports OK without data quits nothing
		Intent player = new Intent(Intent.ACTION_VIEW);
		// A player result of RESULT_OK with null data must not finish the downloads screen; only
		// the quit menu does.
		downloads.startActivityForResult(player, 3);
		shadowOf(downloads).receiveResult(player, Activity.RESULT_OK, null);
		assertFalse(downloads.isFinishing());
		shadowOf(downloads).clickMenuItem(R.id.menu_quit);
		assertTrue(downloads.isFinishing());

		// The quit result is handed up by hand, from downloads to main and then from main to the
		// launcher. main must finish with RESULT_OK and the QUIT extra, which in turn finishes the
		// launcher.
		shadowOf(main).receiveResult(toDownloads.intent, shadowOf(downloads).getResultCode(), shadowOf(downloads).getResultIntent());
		assertTrue(main.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		assertTrue(shadowOf(main).getResultIntent().getBooleanExtra("com.eltaza.otrapp.QUIT", false));
		shadowOf(launcher).receiveResult(toMain.intent, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
		assertTrue(launcher.isFinishing());
	}

	/** A channel picker over a cached list of the given channels, all ticked. */
	private StationManagerActivity picker(String... names)
	{
		ChannelList list = new ChannelList();
		for (String name : names)
		{
			list.addChannel(new Channel(name, true));
		}
		((FileCache) CacheProvider.getCache(app)).save(StationManagerActivity.MANAGE_CHANNEL_ACTION, list.toJson().toString());
		// The list is saved before the activity is built, so the picker starts from exactly these
		// channels, all ticked.
		StationManagerActivity picker = Robolectric.buildActivity(StationManagerActivity.class).setup().get();
		Host.settle(100);
		return picker;
	}

	/** The grid's cells as the screen shows them: "+NAME" ticked, "-NAME" unticked. */
	private static List<String> cells(StationManagerActivity picker)
	{
		GridView grid = (GridView) picker.findViewById(R.id.stationGrid);
		List<String> cells = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
		{
			// Asks the adapter for a view at every position, not only for the laid-out children,
			// so cells off screen are listed too.
			CheckBox box = (CheckBox) grid.getAdapter().getView(i, null, grid).findViewById(R.id.cellCheck);
			cells.add((box.isChecked() ? "+" : "-") + box.getText());
		}
		return cells;
	}

	private static CheckBox cell(StationManagerActivity picker, String name)
	{
		GridView grid = (GridView) picker.findViewById(R.id.stationGrid);
		// Unlike cells, this searches only the grid's current children, the rows a user could tap;
		// a name not laid out raises an AssertionError.
		for (int i = 0; i < grid.getChildCount(); i++)
		{
			CheckBox box = (CheckBox) grid.getChildAt(i).findViewById(R.id.cellCheck);
			if (name.contentEquals(box.getText()))
			{
				return box;
			}
		}
		throw new AssertionError("no cell " + name);
	}

	private static List<String> names(List<String> cells)
	{
		List<String> names = new ArrayList<>();
		for (String cell : cells)
		{
			// Drops the one-character +/- prefix.
			names.add(cell.substring(1));
		}
		return names;
	}

	/** The saved channel choice, "+NAME" ticked, "-NAME" unticked. */
	private List<String> saved()
	{
		try
		{
			List<String> saved = new ArrayList<>();
			// EmptyJsonSource is the fallback when nothing is cached; a JSONException becomes an
			// AssertionError so callers need not declare it.
			String json = ((FileCache) CacheProvider.getCache(app)).load(StationManagerActivity.MANAGE_CHANNEL_ACTION, -1, new EmptyJsonSource());
			for (Channel c : ChannelList.fromJson(json).getChannels())
			{
				saved.add((c.isEnabled() ? "+" : "-") + c.getName());
			}
			return saved;
		} catch (org.json.JSONException e)
		{
			throw new AssertionError(e);
		}
	}
}
