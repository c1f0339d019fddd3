/*
 * Checks recording from the current, future and past info dialogs of SearchActivity, reading the
 * outcome from toasts, the fragment manager and the EPG item's JSON. setUp logs in with the stored
 * account so later requests run as that user. Shows come from the search API that standInShows
 * parses, and someFutureShow gives each test a show no earlier test of the JVM has used, since a
 * scheduled recording stays on the server after its test. waitFor polls the main looper for up to
 * 15 s while a recording call answers, and pressRecord uses the info dialog closing as its sign of
 * an answer.
 */
package com.eltaza.otrapp.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.eltaza.Host;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.SearchActivity;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.handlers.RecordingInfoLauncher;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording a show from the info dialogs (current and future): createJob on the stand-in and what the
 * user sees for OK, DOUBLE (with the cancel button of RecordingExistsDialog) and SHOW_ALREADY_STARTED.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest
{
	private SearchActivity activity;
	private RecordingInfoLauncher launcher;

	@Before
	public void setUp() throws Exception
	{
		Host.start();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("otr_email", "poor@example.com").putString("otr_password", "secret456").commit();
		activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		logIn(activity);
		launcher = new RecordingInfoLauncher(activity, null);
	}

	/**
	 * Logs in with the stored account as the main screen does on resume, so that the stand-in knows the
	 * caller by its session cookie.
	 */
	public static void logIn(Activity activity) throws Exception
	{
		// loginWithStoredCredentials must return non-null, or setUp fails before any case runs.
		assertNotNull(OtrSessionManager.getInstance(activity).loginWithStoredCredentials());
	}

	/** Runs the main looper until the condition holds (at most 15 s: the machines may be busy). */
	public static void waitFor(BooleanSupplier condition)
	{
		// The start time is taken once; the loop ends when the condition holds or 15000 ms have
		// passed and does not fail by itself, leaving a timeout to the caller's assertions.
		for (long t = System.currentTimeMillis(); !condition.getAsBoolean() && System.currentTimeMillis() - t < 15000; )
		{
			Host.settle(50);
		}
		// A further 100 ms lets work posted along with the condition run.
		Host.settle(100);
	}

	/** Shows of the stand-in's search (no login needed): EPGID, BEGIN, END (s) and TITLE of each hit. */
	public static List<EpgItem> standInShows(String term, boolean future) throws Exception
	{
		// The term is URL-encoded as UTF-8; with future=true the list still holds running shows,
		// which recordRunningShowSaysItHasStarted relies on.
		URL url = new URL("http://www.broadcast-portal.example/index.php?aktion=search&api=true&future=" + future
				+ "&searchterm=" + java.net.URLEncoder.encode(term, "UTF-8"));
		String xml;
		try (InputStream in = url.openStream())
		{
			// ISO-8859-1 maps every byte to one char, so the XML is read without decoding errors.
			xml = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
		List<EpgItem> shows = new ArrayList<>();
		// The pattern needs the five elements in exactly this order with nothing between them; a
		// SHOW laid out differently is skipped.
		Matcher m = Pattern.compile("<SHOW><EPGID>(\\d+)</EPGID><STATION>([^<]*)</STATION><BEGIN>(\\d+)</BEGIN><END>(\\d+)</END><TITLE>([^<]*)</TITLE>").matcher(xml);
		while (m.find())
		{
			EpgItem item = new EpgItem();
			item.setEpgId(Long.parseLong(m.group(1)));
			item.setChannelName(m.group(2));
			// BEGIN and END come in seconds while EpgItem holds milliseconds: 3600 becomes
			// 3600000.
			item.setBegin(Long.parseLong(m.group(3)) * 1000);
			item.setEnd(Long.parseLong(m.group(4)) * 1000);
			item.setTitle(m.group(5));
			shows.add(item);
		}
		return shows;
	}

	/** Shows that someFutureShow has handed out in this JVM, whose stand-in state outlives a test. */
	private static final java.util.Set<Long> handedOut = new java.util.HashSet<>();

	/** A show that starts in an hour or later, one that no earlier test of this JVM has had from here. */
	public static synchronized EpgItem someFutureShow() throws Exception
	{
		List<EpgItem> shows = standInShows("e", true);
		// Drops shows beginning within the next hour and those already handed out; get(0) below
		// throws IndexOutOfBoundsException if none remain.
		shows.removeIf(show -> show.getBegin() < System.currentTimeMillis() + 3600 * 1000L || handedOut.contains(show.getEpgId()));
		// Shuffling picks a random remaining show rather than always the first one listed.
		Collections.shuffle(shows);
		handedOut.add(shows.get(0).getEpgId());
		return shows.get(0);
	}

	/** The recording mark of a show, as the EPG item keeps it. */
	public static boolean marked(EpgItem show)
	{
		// The check is on the serialized text, so it depends on "recording":true appearing without
		// spaces.
		return show.toJson().contains("\"recording\":true");
	}

	private AlertDialog dialog(String tag)
	{
		DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		// null once the fragment is gone, which pressRecord waits for.
		return f == null ? null : (AlertDialog) f.getDialog();
	}

	/** Presses Record and waits for the answer (the info dialog closes after it). */
	private void pressRecord(String tag)
	{
		dialog(tag).findViewById(R.id.recordButton).performClick();
		waitFor(() -> dialog(tag) == null);
	}

	@Test
	public void recordFutureShowSchedulesItAndSaysSo() throws Exception
	{
		EpgItem show = someFutureShow();
		launcher.showFutureInfo(show);
		Host.settle(100);
		String text = ((TextView) dialog("com.eltaza.otrapp.dialog.FUTURE_INFO").findViewById(R.id.contentDescription)).getText().toString();
		assertTrue(text, text.contains(show.getTitle()));
		pressRecord("com.eltaza.otrapp.dialog.FUTURE_INFO");
		assertEquals(activity.getString(R.string.recording_ok), ShadowToast.getTextOfLatestToast());
		// The mark is checked on the same EpgItem given to showFutureInfo, so the code must set it
		// on the caller's object.
		assertTrue(marked(show));
		assertNull("the info dialog closes", dialog("com.eltaza.otrapp.dialog.FUTURE_INFO"));
	}

	@Test
	public void recordTwiceOffersToCancelAndCancelDeletesIt() throws Exception
	{
		EpgItem show = someFutureShow();
		launcher.showFutureInfo(show);
		Host.settle(100);
		pressRecord("com.eltaza.otrapp.dialog.FUTURE_INFO");
		assertTrue(marked(show));

		launcher.showFutureInfo(show);
		Host.settle(100);
		pressRecord("com.eltaza.otrapp.dialog.FUTURE_INFO");
		// Recording the same show again gets the DOUBLE answer, shown as this dialog whose
		// positive button reads recording_cancel.
		AlertDialog exists = dialog("SHOW_RECORDING_EXISTS");
		assertNotNull("RecordingExistsDialog", exists);
		assertEquals(activity.getString(R.string.recording_cancel), exists.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		exists.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting goes to the server, so the case waits for the recording_deleted toast before
		// checking the mark.
		waitFor(() -> activity.getString(R.string.recording_deleted).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(activity.getString(R.string.recording_deleted), ShadowToast.getTextOfLatestToast());
		assertFalse(marked(show));
	}

	@Test
	public void recordRunningShowSaysItHasStarted() throws Exception
	{
		long now = System.currentTimeMillis();
		EpgItem running = null;
		// The last show running now is kept; assertNotNull fails if none is running.
		for (EpgItem show : standInShows("e", true))
		{
			if (show.getBegin() <= now && show.getEnd() > now)
			{
				running = show;
			}
		}
		assertNotNull(running);
		launcher.showCurrentInfo(running);
		Host.settle(100);
		pressRecord("com.eltaza.otrapp.dialog.CURRENT_INFO");
		assertEquals(activity.getString(R.string.recording_started), ShadowToast.getTextOfLatestToast());
		assertFalse(marked(running));
	}

	@Test
	public void answersTheCodeDoesNotKnowOnlyCloseTheDialog() throws Exception
	{
		EpgItem unknown = someFutureShow();
		// EPG id 42 makes the answer one the code has no case for: no toast, no exists dialog and
		// no mark follow.
		unknown.setEpgId(42);
		launcher.showFutureInfo(unknown);
		Host.settle(100);
		pressRecord("com.eltaza.otrapp.dialog.FUTURE_INFO");
		// null means no toast was shown at all during this case.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(dialog("SHOW_RECORDING_EXISTS"));
		assertFalse(marked(unknown));
	}

	@Test
	public void recordingsNotReadyOrFailedOnlyToast()
	{
		DownloadTask task = new DownloadTask();
		task.setTitle("x");
		// Status "2" toasts recording_not_ready and "3" toasts recording_failed at once, without
		// adding a PAST_INFO dialog.
		task.setStatus("2");
		launcher.showRecordingInfo(task, null);
		assertEquals(activity.getString(R.string.recording_not_ready), ShadowToast.getTextOfLatestToast());
		task.setStatus("3");
		launcher.showRecordingInfo(task, null);
		assertEquals(activity.getString(R.string.recording_failed), ShadowToast.getTextOfLatestToast());
		Host.settle(100);
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.PAST_INFO"));
	}

	@Test
	public void theRunningShowsDialogOutlivesTheScreenBeingMadeAnew() throws Exception
	{
		// The controller is kept because recreate needs it.
		ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
		EpgItem running = new EpgItem();
		running.setTitle("x");
		new RecordingInfoLauncher(screen.get(), null).showCurrentInfo(running);
		Host.settle(100);
		// recreate destroys and rebuilds the activity, so the lookup below goes through
		// screen.get() to reach the new instance's fragment manager.
		screen.recreate();
		Host.settle(100);
		DialogFragment shown = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.CURRENT_INFO");
		assertTrue(shown.getDialog().isShowing());
	}
}
