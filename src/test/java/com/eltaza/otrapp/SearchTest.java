/*
 * Tests search from the query to SearchActivity's two pages, past and future, and the taps on a
 * hit. search() starts the activity with a "search" extra and uses waitFor until both pages have
 * rows. Rows are DownloadTask items in which date headers are mixed with shows, and firstShow
 * skips the headers. emptyText and visibleText read the message shown in place of the list. The
 * suggestion test queries the title provider only after the main screen has put its titles into
 * StringRegistry.
 */
package com.eltaza.otrapp;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eltaza.Host;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.providers.StringRegistry;
import com.eltaza.otrapp.recordings.RecordingsAdapter;
import com.eltaza.otrtvpilot.data.download.DownloadTask;
import com.viewpagerindicator.TitlePageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.eltaza.otrapp.dialogs.RecordTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search: from the main screen's search to SearchActivity's two pages (past, future) with the
 * stand-in's hits, the taps on a hit, and the title suggestions of ShowTitleProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest
{
	@Before
	public void setUp()
	{
		Host.start();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("otr_email", "rich@example.com").putString("otr_password", "secret123").commit();
	}

	/** SearchActivity as the main screen starts it for a query; waits for both pages' answers. */
	private static SearchActivity search(String query)
	{
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search", query)).setup().get();
		// Waits until both pages have rows. A query with no hits would time out here, so the
		// no-hits test builds its activity directly.
		waitFor(() -> !activity.pastFragment.getListAdapter().isEmpty() && !activity.futureFragment.getListAdapter().isEmpty());
		return activity;
	}

	/** The text the list shows when it has no rows (null before a search set one). */
	private static String emptyText(android.support.v4.app.ListFragment page)
	{
		View root = page.getView();
		// Returns null before the page's view exists.
		return root == null ? null : visibleText(root, page.getListView());
	}

	private static String visibleText(View view, View skip)
	{
		// Skips the list view itself and any view that is not visible. The first non-empty text
		// found depth-first is therefore the empty-list message, never a row.
		if (view == skip || view.getVisibility() != View.VISIBLE)
		{
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				String text = visibleText(((ViewGroup) view).getChildAt(i), skip);
				if (text != null)
				{
					return text;
				}
			}
		}
		return null;
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Index of the first row that is not a date header. */
	private static int firstShow(ListView list)
	{
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			if (!((DownloadTask) list.getAdapter().getItem(i)).isHeader())
			{
				return i;
			}
		}
		// Returns -1 when every row is a header or the list is empty. A caller passing this to
		// getView would then fail.
		return -1;
	}

	@Test
	public void mainScreenSearchOpensSearchActivityWithThePastAndFutureHits()
	{
		ActivityController<OTRFFPluginActivity> main = Robolectric.buildActivity(OTRFFPluginActivity.class).setup();
		// On the main screen, a search intent must start SearchActivity with the query under the
		// "search" extra.
		main.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Krimi"));
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Krimi", started.getStringExtra("search"));

		// The pages are checked on a separately built SearchActivity for the same query.
		SearchActivity activity = search("Krimi");
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertTrue(activity.findViewById(R.id.indicator) instanceof TitlePageIndicator);
		assertEquals(activity.getString(R.string.search_past), pager.getAdapter().getPageTitle(0));
		assertEquals(activity.getString(R.string.search_future), pager.getAdapter().getPageTitle(1));
		for (ListView list : new ListView[] {activity.pastFragment.getListView(), activity.futureFragment.getListView()})
		{
			assertTrue(list.getAdapter() instanceof RecordingsAdapter);
			View header = list.getAdapter().getView(0, null, list);
			// Row 0 of each page is a date header in the form yyyy-MM-dd, for example 2024-05-01.
			assertTrue(text(header, R.id.row_item), text(header, R.id.row_item).matches("\\d{4}-\\d{2}-\\d{2}"));
			View row = list.getAdapter().getView(firstShow(list), null, list);
			assertTrue(text(row, R.id.row_item), text(row, R.id.row_item).contains("Krimi"));
			assertFalse("station", text(row, R.id.row_station).isEmpty());
			assertFalse("time", text(row, R.id.row_time).isEmpty());
		}
	}

	@Test
	public void searchWithoutHitsShowsNoSearchResults()
	{
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search", "Qwzx")).setup().get();
		// Both pages must show the same no-results message, filled in with the query.
		String expected = activity.getString(R.string.no_search_results, "Qwzx");
		waitFor(() -> expected.equals(emptyText(activity.futureFragment)) && expected.equals(emptyText(activity.pastFragment)));
		assertEquals(expected, emptyText(activity.pastFragment));
		assertEquals(expected, emptyText(activity.futureFragment));
	}

	@Test
	public void chosenSuggestionOnTheOpenScreenSearchesForIt()
	{
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search", "Qwzx")).setup();
		SearchActivity activity = controller.get();
		// Lets the first search for "Qwzx" answer before the new intent arrives.
		Host.settle(600);
		// a chosen suggestion: ACTION_SEARCH with the typed text as query and the suggestion as data
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "tal").setData(Uri.parse("Talk um elf")));
		waitFor(() -> !activity.futureFragment.getListAdapter().isEmpty() && !activity.pastFragment.getListAdapter().isEmpty());
		for (android.support.v4.app.ListFragment page : new android.support.v4.app.ListFragment[] {activity.pastFragment, activity.futureFragment})
		{
			for (int i = 0; i < page.getListAdapter().getCount(); i++)
			{
				DownloadTask row = (DownloadTask) page.getListAdapter().getItem(i);
				assertTrue(row.getTitle(), row.isHeader() || "Talk um elf".equals(row.getTitle()));
			}
		}
	}

	@Test
	public void tapOnAHitOpensItsInformation()
	{
		SearchActivity activity = search("Nachrichten");
		ListView future = activity.futureFragment.getListView();
		int position = firstShow(future);
		DownloadTask show = (DownloadTask) future.getAdapter().getItem(position);
		// A tap on a future hit opens the FUTURE_INFO dialog, whose text includes the title and
		// the station line.
		future.performItemClick(future.getAdapter().getView(position, null, future), position, position);
		Host.settle(100);
		DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.FUTURE_INFO");
		assertNotNull("ShowFutureInformationDialog", info);
		String content = ((TextView) info.getDialog().findViewById(R.id.contentDescription)).getText().toString();
		String station = show.getStation().getTitle();
		assertTrue(content, content.contains(show.getTitle()) && content.contains(activity.getString(R.string.tv_pilot_content_station, station)));
		info.getDialog().findViewById(R.id.calendarButton).performClick();
		// The calendar button starts an activity whose title reads "OTR: station - title".
		assertEquals("OTR: " + station + " - " + show.getTitle(), shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
		// Dismissed before the past page is tapped, so that only one info dialog is open at a
		// time.
		info.dismiss();

		ListView past = activity.pastFragment.getListView();
		position = firstShow(past);
		show = (DownloadTask) past.getAdapter().getItem(position);
		past.performItemClick(past.getAdapter().getView(position, null, past), position, position);
		Host.settle(100);
		info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.PAST_INFO");
		assertNotNull("ShowPastInformationDialog", info);
		content = ((TextView) info.getDialog().findViewById(R.id.contentDescription)).getText().toString();
		assertTrue(content, content.contains(show.getTitle()) && content.contains(show.getStation().getTitle()));
		// The text of the past dialog must not contain the word "null".
		assertFalse(content, content.contains("null"));
	}

	@Test
	public void suggestionsOfferTheEpgTitlesThatMatchWhatIsTyped()
	{
		// the EPG control registers the titles it has shown
		Robolectric.buildActivity(OTRFFPluginActivity.class).setup();
		// Waits until the EPG on the main screen has registered the title that the provider will
		// offer.
		waitFor(() -> StringRegistry.getInstance().getEntries().contains("Tierwelt Europa"));
		// The path ends in "tierWELT". Only "Tierwelt Europa" comes back, so the match ignores
		// case.
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://com.eltaza.otrapp.providers.show_title_provider/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/tierWELT"),
				null, null, null, null);
		List<String> titles = new ArrayList<>();
		while (cursor.moveToNext())
		{
			titles.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
			// Each suggestion's intent data equals its displayed text. That is the value a chosen
			// suggestion passes on as the Uri data of its search intent.
			assertEquals(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)),
					cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
		}
		assertEquals("[Tierwelt Europa]", titles.toString());
	}
}
