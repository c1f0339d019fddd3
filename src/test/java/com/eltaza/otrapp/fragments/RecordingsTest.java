/*
 * Drives the recordings tab of the main screen after a login. Each test waits for the guide's
 * pages, switches the action bar navigation to the recordings tab and takes its pages from the tab
 * fragment's pages list: index 0 holds ended recordings and index 1 scheduled ones. Jobs are
 * created or removed directly through OtrSessionManager, rows are found by EPG id with day headers
 * skipped, and dialogs are found by their fragment tags. Waiting uses waitFor from RecordTest with
 * a condition, and reloads are detected by comparing adapter references.
 */
package com.eltaza.otrapp.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltaza.Host;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.net.RequestListener;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.OTRFFPluginActivity;
import com.eltaza.otrapp.dialogs.YesNoDialog;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.recordings.RecordingsAdapter;
import com.eltaza.otrapp.tasks.CreateJobTask;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.eltaza.otrapp.dialogs.RecordTest.logIn;
import static com.eltaza.otrapp.dialogs.RecordTest.someFutureShow;
import static com.eltaza.otrapp.dialogs.RecordTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recordings tab of the main screen: page "recorded" (RecordedFragment) and page "scheduled"
 * (RecordingsFragment), loaded from the stand-in's request_list2.php.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest
{
	private OTRFFPluginActivity activity;

	@Before
	public void setUp() throws Exception
	{
		Host.start();
		// Only the account credentials are stored; logIn then signs the created activity in before
		// any test runs.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("otr_email", "rich@example.com").putString("otr_password", "secret123").commit();
		activity = Robolectric.buildActivity(OTRFFPluginActivity.class).setup().get();
		logIn(activity);
	}

	/** Waits until the guide tab has added its channel pages, as a user sees them before leaving the tab. */
	static void waitForGuidePages(FragmentActivity main)
	{
		waitFor(() -> {
			ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
			// The null checks come first and short-circuit, because the pager or its adapter may
			// not exist yet. The adapter is cast to FragmentStatePagerAdapter, and its first page
			// must already be added.
			return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0
					&& ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).isAdded();
		});
	}

	/** Selects the recordings tab as the user does and returns its pager fragment. */
	private RecordingsManagerFragment openRecordingsTab()
	{
		waitForGuidePages(activity);
		// Navigation item 1 is the recordings tab; its fragment is then found under the tag
		// main_content.
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		Host.settle(100);
		return (RecordingsManagerFragment) activity.getSupportFragmentManager().findFragmentByTag("main_content");
	}

	/** Schedules (createJob) or deletes (deleteJob) a show through the app's session and waits for the answer. */
	private void call(boolean schedule, long epgId)
	{
		// An AtomicBoolean is used because the listener may be called from another thread. Only
		// onFailure sets it, so the helper returns after that callback and ignores onSuccess; the
		// cancelling test waits on the same signal as the request's end.
		AtomicBoolean done = new AtomicBoolean();
		RequestListener listener = new RequestListener()
		{
			public void onStart() { }
			public void onSuccess() { }
			public void onRetry(int code) { }
			public void onFailure() { done.set(true); }
		};
		if (schedule)
			OtrSessionManager.getInstance(activity).scheduleRecordings(activity, listener, epgId);
		else
			OtrSessionManager.getInstance(activity).removeRecordings(activity, listener, epgId);
		waitFor(done::get);
	}

	private static int indexOf(ListAdapter adapter, long epgId)
	{
		for (int i = 0; i < adapter.getCount(); i++)
		{
			// Every item is cast to DownloadTask and headers are skipped, so a match is never a
			// header position; the result is -1 when the EPG id is absent.
			DownloadTask row = (DownloadTask) adapter.getItem(i);
			if (!row.isHeader() && row.getEpgId() == epgId)
			{
				return i;
			}
		}
		return -1;
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tap(ListView list, int position)
	{
		// The row view is built fresh from the adapter and passed with the position used as both
		// position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void recordedPageListsEndedRecordingsUnderDayHeadersAndOpensTheReadyOne()
	{
		RecordingsManagerFragment tab = openRecordingsTab();
		RecordedFragment recorded = (RecordedFragment) tab.pages.get(0);
		// Waits until a RecordingsAdapter with at least one row is installed; position 0 is then a
		// day header and position 1 the first recording under it.
		waitFor(() -> recorded.getListAdapter() instanceof RecordingsAdapter && recorded.getListAdapter().getCount() > 0);
		ListView list = recorded.getListView();
		ListAdapter adapter = list.getAdapter();
		DownloadTask first = (DownloadTask) adapter.getItem(0);
		assertTrue("a day header comes first", first.isHeader());
		View header = adapter.getView(0, null, list);
		// A header row carries the day as yyyy-MM-dd in row_item and hides row_time.
		assertTrue(text(header, R.id.row_item).matches("\\d{4}-\\d{2}-\\d{2}"));
		assertEquals(View.GONE, header.findViewById(R.id.row_time).getVisibility());
		View row = adapter.getView(1, null, list);
		DownloadTask show = (DownloadTask) adapter.getItem(1);
		assertEquals(show.getTitle(), text(row, R.id.row_item));
		// The duration is end minus begin in milliseconds, integer-divided by 60000: begin 0 and
		// end 5,430,000 give 90, shown as "90 min.".
		assertEquals((show.getEnd() - show.getBegin()) / 60000 + " min.", text(row, R.id.row_time));
		assertEquals(View.VISIBLE, row.findViewById(R.id.row_rec).getVisibility());

		tap(list, 1);
		Host.settle(200);
		// Tapping a recording shows the past-show information dialog under its tag, and its
		// description must contain the title.
		DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.PAST_INFO");
		assertNotNull("ShowPastInformationDialog", info);
		String content = ((TextView) info.getDialog().findViewById(R.id.contentDescription)).getText().toString();
		assertTrue(content, content.contains(show.getTitle()));
		info.dismiss();

		// home-loaded (the mark HomeSendTask keeps): after a refresh the row shows the home-load logo
		AppUtils.putBooleanPref(activity, "com.eltaza.otrapp.show.homeloaded=" + show.getEpgId(), true);
		ListAdapter before = recorded.getListAdapter();
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		waitFor(() -> recorded.getListAdapter() != before);
		ListView reloaded = recorded.getListView();
		// The row is found again by EPG id in the new adapter rather than reusing position 1. The
		// drawable's source resource is read through the Robolectric shadow.
		ImageView icon = (ImageView) reloaded.getAdapter().getView(indexOf(reloaded.getAdapter(), show.getEpgId()), null, reloaded).findViewById(R.id.row_rec);
		assertEquals(R.drawable.homeloadlogo, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void scheduledPageListsTheJobAndATapDeletesItOnTheService() throws Exception
	{
		EpgItem show = someFutureShow();
		// The job is created on the service before the tab opens, so the scheduled page's first
		// load already contains it.
		call(true, show.getEpgId());
		RecordingsManagerFragment tab = openRecordingsTab();
		RecordingsFragment scheduled = (RecordingsFragment) tab.pages.get(1);
		((ViewPager) tab.getView().findViewById(R.id.pager)).setCurrentItem(1);
		waitFor(() -> scheduled.getListAdapter() instanceof RecordingsAdapter && indexOf(scheduled.getListAdapter(), show.getEpgId()) >= 0);
		ListView list = scheduled.getListView();
		int position = indexOf(list.getAdapter(), show.getEpgId());
		// Greater than 0 because a day header occupies the first position.
		assertTrue("the scheduled show is listed", position > 0);
		View row = list.getAdapter().getView(position, null, list);
		// Only the date prefix with its trailing space is compared, formatted from the show's
		// begin in the default time zone.
		assertTrue(text(row, R.id.row_time).startsWith(new SimpleDateFormat("yyyy-MM-dd ").format(new Date(show.getBegin()))));
		assertEquals(show.getTitle(), text(row, R.id.row_item));
		assertTrue("scheduled rows show the rec icon", ((ImageView) row.findViewById(R.id.row_rec)).getDrawable() != null);

		tap(list, position);
		Host.settle(100);
		DialogFragment yesNo = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.YESNO");
		assertNotNull("asks yes/no", yesNo);
		((android.app.AlertDialog) yesNo.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After yes, the row must leave the current adapter, and the latest toast must be the
		// deletion message.
		waitFor(() -> indexOf(scheduled.getListAdapter(), show.getEpgId()) < 0);
		assertEquals(activity.getString(R.string.recording_deleted), ShadowToast.getTextOfLatestToast());

		// deleted on the service too: a refresh does not bring it back
		ListAdapter before = scheduled.getListAdapter();
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		waitFor(() -> scheduled.getListAdapter() != before);
		assertTrue("reloaded", scheduled.getListAdapter() != before);
		assertEquals(-1, indexOf(scheduled.getListAdapter(), show.getEpgId()));
	}

	@Test
	public void aDeleteTheServiceRefusesKeepsTheRowAndHeadersAskNothing() throws Exception
	{
		EpgItem show = someFutureShow();
		// Same setup as the previous test, but the scheduled page is not made current; the wait
		// below still requires its list to contain the job.
		call(true, show.getEpgId());
		RecordingsManagerFragment tab = openRecordingsTab();
		RecordingsFragment scheduled = (RecordingsFragment) tab.pages.get(1);
		waitFor(() -> scheduled.getListAdapter() instanceof RecordingsAdapter && indexOf(scheduled.getListAdapter(), show.getEpgId()) >= 0);
		ListView list = scheduled.getListView();
		tap(list, 0);
		Host.settle(100);
		assertNull("a day header asks nothing", activity.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.YESNO"));

		// the job is gone on the service (deleted elsewhere): the service refuses the delete
		call(false, show.getEpgId());
		int position = indexOf(list.getAdapter(), show.getEpgId());
		assertTrue("listed", position > 0);
		tap(list, position);
		Host.settle(100);
		DialogFragment yesNo = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.YESNO");
		((android.app.AlertDialog) yesNo.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(100);
		// The latest dialog right after yes is the delete's progress dialog; waiting for it to
		// close marks the end of the refused request.
		android.app.Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof android.app.ProgressDialog);
		waitFor(() -> !progress.isShowing());
		assertEquals(position, indexOf(scheduled.getListAdapter(), show.getEpgId()));
		// getTextOfLatestToast is null only if no toast was shown during this test, so neither a
		// deletion message nor any other toast appeared.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** A refresh without a network keeps the rows shown and says that the list could not be loaded. */
	@Test
	public void aRefreshThatFailsKeepsTheRowsAndSaysSo()
	{
		RecordedFragment recorded = (RecordedFragment) openRecordingsTab().pages.get(0);
		waitFor(() -> recorded.getListAdapter() instanceof RecordingsAdapter && recorded.getListAdapter().getCount() > 0);
		ListAdapter shown = recorded.getListAdapter();
		// Clearing the active network info makes the shadowed ConnectivityManager report no
		// connection.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		// Captured right after the click, so this is the refresh's progress dialog.
		android.app.Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		// the app's no-network warning, closed as the user closes it
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Reference equality shows that the adapter was not replaced, and its rows are still
		// there.
		assertTrue("the rows stay", recorded.getListAdapter() == shown && shown.getCount() > 0);
		assertEquals(activity.getString(R.string.cannot_servers), ShadowToast.getTextOfLatestToast());
	}

	/** Cancelling the progress dialog of a load or a delete ends it: the spinner stops, the caller hears the end. */
	@Test
	public void cancellingAProgressDialogEndsTheLoadAndTheDelete()
	{
		RecordedFragment recorded = (RecordedFragment) openRecordingsTab().pages.get(0);
		waitFor(() -> recorded.getListAdapter() instanceof RecordingsAdapter && recorded.getListAdapter().getCount() > 0);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		// The refresh item is read from the fragment's own menu; a non-null action view means the
		// spinner is shown in the action bar.
		com.actionbarsherlock.view.MenuItem refresh = recorded.menu.findItem(R.id.menu_refresh);
		assertNotNull("spinning", refresh.getActionView());
		ShadowDialog.getLatestDialog().cancel();
		waitFor(() -> refresh.getActionView() == null);
		assertNull("the spinner stops", refresh.getActionView());

		AtomicBoolean ended = new AtomicBoolean();
		OtrSessionManager.getInstance(activity).removeRecordings(activity, new RequestListener()
		{
			public void onStart() { }
			public void onSuccess() { }
			public void onRetry(int code) { }
			public void onFailure() { ended.set(true); }
		}, -1L);
		ShadowDialog.getLatestDialog().cancel();
		waitFor(ended::get);
		assertTrue("the delete's caller hears its end", ended.get());
	}

	/** The job task started with an EPG id, as an AsyncTask is started, schedules the show. */
	@Test
	public void aJobTaskStartedWithAnEpgIdSchedulesTheShow() throws Exception
	{
		EpgItem show = someFutureShow();
		AtomicBoolean ok = new AtomicBoolean(), ended = new AtomicBoolean();
		new CreateJobTask(activity, OtrSessionManager.getInstance(activity), new RequestListener()
		{
			// onStart sets ok and onFailure sets ended; the test waits for ended and then requires
			// ok.
			public void onStart() { ok.set(true); }
			public void onSuccess() { }
			public void onRetry(int code) { }
			public void onFailure() { ended.set(true); }
		}).execute(show.getEpgId());
		waitFor(ended::get);
		assertTrue("scheduled", ok.get());
	}

	/** The cancel question rebuilt by the system (recreation) has no listener left: it closes rather than crash on yes. */
	@Test
	public void aQuestionRebuiltByTheSystemCloses()
	{
		// A bare FragmentActivity hosts the dialog, so no app screen is there to hand it a
		// listener again after recreation.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		YesNoDialog.newInstance(activity.getString(R.string.recording_cancel), () -> {}).show(host.get().getSupportFragmentManager(), "com.eltaza.otrapp.dialog.YESNO");
		// show() commits a fragment transaction asynchronously. Running pending transactions makes
		// the dialog present before recreate, and running them again afterwards lets the restored
		// dialog's removal take effect.
		host.get().getSupportFragmentManager().executePendingTransactions();
		host.recreate();
		host.get().getSupportFragmentManager().executePendingTransactions();
		assertNull(host.get().getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.YESNO"));
	}
}
