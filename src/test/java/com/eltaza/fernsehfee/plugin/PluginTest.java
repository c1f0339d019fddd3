/*
 * Exercises the plug-in end to end against the stub server. It covers BroadcastService forwarding
 * the TV app's requests, MainActivity's DOWNLOAD flow through the cost dialog, RECORD scheduling
 * and its refusals, and download events turned into broadcasts. Every test starts from
 * Host.start() with an account stored in the default preferences. Outcomes are read from the
 * R.id.text view, from the broadcasts to the ApiInterface component that sent() collects, and from
 * intents the app started. until() waits for asynchronous work by polling through Host.settle,
 * while pass() only moves the main looper's clock.
 */
package com.eltaza.fernsehfee.plugin;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltaza.Host;
import com.eltaza.otrapp.services.DownloadServiceManager;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plug-in that the TV app de.fernsehfee.dvb loads: BroadcastService, MainActivity's DOWNLOAD and RECORD
 * requests and the download events, all answered to the TV app as broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginTest
{
	/**
	 * All slot times are built in this one zone, so the same hh:mm gives the same instant whatever
	 * the JVM's default zone is.
	 */
	private static final ZoneId TZ = ZoneId.of("Europe/Berlin");
	/**
	 * Fragment tag under which the cost dialog is looked up.
	 */
	private static final String COST = "com.eltaza.otrapp.dialog.COST";
	private Application app;

	@Before
	public void setUp()
	{
		Host.start();
		app = RuntimeEnvironment.getApplication();
		// Each test starts logged in. A test may call login again to switch accounts before it
		// builds the screen.
		login("rich@example.com", "secret123");
	}

	private void login(String email, String password)
	{
		// commit() writes synchronously, so the screen built next reads the new account.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("otr_email", email).putString("otr_password", password).commit();
	}

	/** Start time (epoch seconds, Berlin) of the day's slot. */
	private static long at(int days, String hhmm)
	{
		// For example, at(-1, "20:15") is yesterday at 20:15 in TZ, expressed as seconds since the
		// epoch.
		return LocalDate.now(TZ).plusDays(days).atTime(LocalTime.parse(hhmm)).atZone(TZ).toEpochSecond();
	}

	/**
	 * A programme that no earlier run has scheduled (the stand-in keeps its state while it runs): a random slot
	 * of a random station's schedule, 10 to 55 days ahead. Returns {station name, epg id, start in epoch seconds}.
	 */
	public static Object[] freshShow() throws java.io.IOException
	{
		List<String> stations = new ArrayList<>();
		// Files are read relative to the working directory. Comment and blank lines are skipped,
		// and a station's name is the field before the first "|".
		for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("stubs/stations.txt")))
		{
			if (!line.startsWith("#") && !line.trim().isEmpty())
			{
				stations.add(line.split("\\|")[0].trim());
			}
		}
		List<String[]> slots = new ArrayList<>();
		for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("stubs/programmes.txt")))
		{
			if (!line.startsWith("#") && !line.trim().isEmpty())
			{
				// Each slot keeps its raw fields: the first is treated as the station name and the
				// second as the start time.
				slots.add(line.split("\\|"));
			}
		}
		// Seeding from nanoTime gives a different pick on each run, so repeated runs against the
		// same running server rarely choose the same show.
		java.util.Random random = new java.util.Random(System.nanoTime());
		String[] slot = slots.get(random.nextInt(slots.size()));
		int k = 0;
		// k counts the same station's slots whose time string sorts before this one's. For
		// example, slots at "06:00" and "12:00" before a "20:15" slot give k = 2. String order
		// matches time order for fixed-width hh:mm values.
		for (String[] other : slots)
		{
			k += other[0].equals(slot[0]) && other[1].compareTo(slot[1]) < 0 ? 1 : 0;
		}
		// nextInt(46) yields 0 to 45, so days runs from 10 to 55.
		int days = 10 + random.nextInt(46);
		// Packs day, station and slot into one id as epochDay*10000 + stationIndex*100 + k. For
		// example, epoch day 20000, station 3 and k 2 give 200000302.
		long epgId = LocalDate.now(TZ).plusDays(days).toEpochDay() * 10000 + stations.indexOf(slot[0].trim()) * 100 + k;
		return new Object[] {slot[0].trim(), epgId, at(days, slot[1].trim())};
	}

	/** The TV app's request, as BroadcastService passes it on. */
	private Intent request(String action, String station, String title, long timeStart)
	{
		// The second channel name is the station with " HD" appended.
		return new Intent(app, MainActivity.class).putExtra("action", action).putExtra("title", title)
				.putExtra("channel_name_1", station).putExtra("channel_name_2", station + " HD").putExtra("time_start", timeStart);
	}

	private static void until(BooleanSupplier condition)
	{
		// Polls the condition between 50 ms settles for up to 8000 ms. If the condition is still
		// false afterwards, the assertion fails the test with "timed out".
		for (int waited = 0; waited < 8000 && !condition.getAsBoolean(); waited += 50)
		{
			Host.settle(50);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Lets the main looper's clock pass, for messages posted with a delay. */
	private static void pass(int seconds)
	{
		// Unlike Host.settle, no real time passes here, so background threads get no extra time.
		// It serves main-thread messages posted with a delay, such as a screen closing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The broadcasts sent to the TV app's ApiInterface with the given "action" extra, by their key extra. */
	private List<String> sent(String action, String key)
	{
		List<String> out = new ArrayList<>();
		for (Intent i : new ArrayList<>(shadowOf(app).getBroadcastIntents()))
		{
			// A broadcast counts only if it has the response action, is addressed explicitly to
			// the ApiInterface component and carries the requested "action" extra. Results keep
			// the order in which the broadcasts were sent.
			if ("de.fernsehfee.plugin.response.alert".equals(i.getAction())
					&& new ComponentName("de.fernsehfee.dvb", "de.fernsehfee.dvb.ApiInterface").equals(i.getComponent())
					&& action.equals(i.getStringExtra("action")))
			{
				out.add(i.getStringExtra(key));
			}
		}
		return out;
	}

	private List<String> toasts()
	{
		// Toasts meant for the TV app travel as "toast" broadcasts, with their text in the
		// "message" extra.
		return sent("toast", "message");
	}

	private static String screen(MainActivity activity)
	{
		return ((TextView) activity.findViewById(R.id.text)).getText().toString();
	}

	private static AlertDialog costDialog(MainActivity activity)
	{
		// Waits for both the fragment and its dialog, because the fragment can be found before its
		// dialog exists.
		until(() -> activity.getSupportFragmentManager().findFragmentByTag(COST) != null
				&& ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(COST)).getDialog() != null);
		return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(COST)).getDialog();
	}

	@Test
	public void serviceStoresStorageAndOpensThePlugin()
	{
		Intent intent = new Intent(app, BroadcastService.class).putExtra("action", "DOWNLOAD").putExtra("title", "Tierwelt Europa")
				.putExtra("channel_name_1", "Das Erste").putExtra("channel_name_2", "Das Erste HD").putExtra("time_start", 1L)
				.putExtra("default_storage", "/storage/usb1");
		// startCommand(0, 1) delivers the intent with no flags and start id 1.
		Robolectric.buildService(BroadcastService.class, intent).create().startCommand(0, 1);

		assertEquals("/storage/usb1", app.getSharedPreferences("com.eltaza.otr.global", 0).getString("storage.location", null));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("DOWNLOAD", started.getStringExtra("action"));
		assertEquals("Das Erste HD", started.getStringExtra("channel_name_2"));
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// RECORD opens the same screen; without a storage extra the default location is stored
		intent.removeExtra("default_storage");
		Robolectric.buildService(BroadcastService.class, intent.putExtra("action", "RECORD")).create().startCommand(0, 2);
		assertEquals("/mnt/sdcard", app.getSharedPreferences("com.eltaza.otr.global", 0).getString("storage.location", null));
		assertEquals("RECORD", shadowOf(app).getNextStartedActivity().getStringExtra("action"));
	}

	@Test
	public void downloadOpensTheStreamAndCloses()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				request("DOWNLOAD", "Das Erste", "Krimi: Der Fall Berger", at(-1, "20:15"))).setup().get();
		AlertDialog dialog = costDialog(activity);
		Spinner formats = dialog.findViewById(R.id.format);
		// This past show offers a single format, the stream.
		assertEquals(1, formats.getCount());
		assertTrue(formats.getItemAtPosition(0).toString().startsWith("MP4_Stream"));
		// a price prints with two decimals
		Object price = ((Spinner) dialog.findViewById(R.id.cost)).getItemAtPosition(1);
		assertTrue(price.toString(), price.toString().matches("Priorität: \\d+\\.\\d\\d cents"));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming sends the request. until waits through real time for the screen to finish,
		// and pass(3) then lets the delayed posts run.
		until(activity::isFinishing);
		pass(3);

		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		// The opened address must carry the show's title, with its colon dropped and its spaces
		// turned into underscores, and must end in .mp4.
		assertTrue(play.getDataString(), play.getDataString().matches("http://www\\.broadcastvault\\.example/files/free/1/\\d+/Krimi_Der_Fall_Berger_.*\\.mp4"));
		String found = app.getString(R.string.stream_found);
		// The same message appears both on the screen and as a toast to the TV app, and a separate
		// login toast names the account.
		assertTrue(screen(activity).contains(found));
		until(() -> toasts().contains(found));
		assertTrue(toasts().contains(app.getString(R.string.logging_in) + " rich@example.com"));
	}

	/** Start (epoch seconds) of the station's programme running now, from the stand-in's schedule. */
	private static long runningNow(String station) throws Exception
	{
		// For each of the station's start times, tries both yesterday's and today's date and keeps
		// the latest start that is not after now. For example, at 01:00 a slot starting at 23:00
		// is found through yesterday's date. Returns 0 when nothing matches.
		long now = System.currentTimeMillis() / 1000, best = 0;
		for (String line : Files.readAllLines(new File("stubs/programmes.txt").toPath()))
		{
			// Lines with fewer than two fields, such as blank ones, never match.
			String[] f = line.split("\\|");
			if (f.length > 1 && f[0].equals(station))
			{
				for (int days = -1; days <= 0; days++)
				{
					long begin = at(days, f[1]);
					if (begin <= now && begin > best)
					{
						best = begin;
					}
				}
			}
		}
		return best;
	}

	@Test
	public void downloadOfAShowNotOverIsRefused() throws Exception
	{
		// a running show is found, but not downloadable yet; the screen closes after 3 s
		MainActivity running = Robolectric.buildActivity(MainActivity.class,
				request("DOWNLOAD", "ARTE", "", runningNow("ARTE"))).setup().get();
		String notReady = app.getString(R.string.download_not_ready);
		until(() -> screen(running).contains(notReady) && toasts().contains(notReady));
		// The close is posted with a delay, so isFinishing only turns true after pass(3).
		assertFalse(running.isFinishing());
		pass(3);
		assertTrue(running.isFinishing());
		// a show that has not begun
		MainActivity future = Robolectric.buildActivity(MainActivity.class,
				request("DOWNLOAD", "ZDF", "Krimi: Tod am Hafen", at(2, "20:15"))).setup().get();
		String later = "This show will be downloadable in the future.";
		until(() -> screen(future).contains(later) && toasts().contains(later));
		// A show that has not begun never gets a cost dialog.
		assertNull(future.getSupportFragmentManager().findFragmentByTag(COST));
	}

	@Test
	public void downloadWithoutEnoughPointsOffersPoints()
	{
		// Replaces the account stored in setUp.
		login("poor@example.com", "secret456");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				request("DOWNLOAD", "RTL", "", at(-2, "20:15"))).setup().get();
		AlertDialog dialog = costDialog(activity);
		// the fastest tier of the stream costs more than the account's points: the reply gives no address
		((Spinner) dialog.findViewById(R.id.cost)).setSelection(2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// settle(0) runs the reply handling that is already due on the main looper.
		Host.settle(0);

		AlertDialog points = (AlertDialog) ShadowDialog.getLatestDialog();
		// The newest dialog must be a different one from the cost dialog, and it must still be
		// showing.
		assertTrue(points != dialog && points.isShowing());
		assertEquals(app.getString(R.string.not_enough_points), shadowOf(points).getMessage().toString());
		// Confirming opens a web page for getting points, which is checked through the host of the
		// started VIEW intent.
		points.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(0);
		Intent buy = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("www.video-portal.example", buy.getData().getHost());
	}

	@Test
	public void recordSchedulesTheShowAndCloses() throws Exception
	{
		// A fresh slot avoids the refusal that would follow if an earlier run had already
		// scheduled the same show on the server.
		Object[] show = freshShow();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				request("RECORD", (String) show[0], "", (Long) show[2])).setup().get();
		until(activity::isFinishing);
		String ok = app.getString(R.string.recording_ok);
		assertTrue(screen(activity), screen(activity).contains(ok));
		until(() -> toasts().contains(ok));
	}

	@Test
	public void recordLogsInWithAnEmailThatTheQueryMustEncode() throws Exception
	{
		// the "&" of the e-mail reaches the login as part of it, so the job is created in that account
		login("tv&film@example.com", "secret789");
		Object[] show = freshShow();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				request("RECORD", (String) show[0], "", (Long) show[2])).setup().get();
		until(activity::isFinishing);
		assertTrue(screen(activity), screen(activity).contains(app.getString(R.string.recording_ok)));
	}

	@Test
	public void recordOfAStartedShowIsRefused()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				request("RECORD", "VOX", "", at(-1, "20:15"))).setup().get();
		until(activity::isFinishing);
		String started = app.getString(R.string.recording_started);
		assertTrue(screen(activity).contains(started));
		until(() -> toasts().contains(started));
	}

	@Test
	public void recordOfAScheduledShowIsRefused()
	{
		// the show is scheduled already (here through the app's API entry, which waits for nothing)
		long epgId = LocalDate.now(TZ).plusDays(6).toEpochDay() * 10000 + 6 * 100 + 5;
		android.os.Bundle bundle = new android.os.Bundle();
		bundle.putString("action", "record");
		// Start, end and title are left empty, so only the epg id identifies the show to the API
		// entry.
		bundle.putString("pilot", "{\"startDate\":0,\"endDate\":0,\"title\":\"\",\"epgId\":" + epgId + "}");
		com.eltaza.otrapp.APIActivity api = Robolectric.buildActivity(com.eltaza.otrapp.APIActivity.class,
				new Intent(app, com.eltaza.otrapp.APIActivity.class).putExtra("passBundle", bundle)).setup().get();
		until(api::isFinishing);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, request("RECORD", "kabel eins", "", at(6, "20:15"))).setup().get();
		until(activity::isFinishing);
		String bad = app.getString(R.string.recording_bad);
		assertTrue(screen(activity), screen(activity).contains(bad));
		until(() -> toasts().contains(bad));
	}

	/** Starts the plug-in screen and a download through the app's download service. */
	private MainActivity download(String url, long epgId) throws Exception
	{
		// A fresh temporary folder per call keeps the downloaded files of different tests apart.
		File storage = Files.createTempDirectory("storage").toFile();
		app.getSharedPreferences("com.eltaza.otr.global", 0).edit().putString("storage.location", storage.getPath()).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				request("DOWNLOAD", "SAT.1", "Kein Titel", at(9, "03:00"))).setup().get();
		// startDownload needs the service that the screen binds through DownloadServiceManager, so
		// the test waits until that binding exists.
		until(() -> DownloadServiceManager.getInstance().getService() != null);
		DownloadTask task = new DownloadTask();
		task.setEpgId(epgId);
		task.setTitle("Plug-in download " + epgId);
		// The file name is the part of the address after its last slash.
		task.setFilename(url.substring(url.lastIndexOf('/') + 1));
		task.setMethodUrl(url);
		task.commitSelection();
		DownloadServiceManager.getInstance().getService().startDownload(activity, task);
		return activity;
	}

	@Test
	public void downloadEventsReachTheTvApp() throws Exception
	{
		// The modulo keeps the id below 100,000,000, so it fits the int extra the broadcasts carry
		// and compares equal in the loop below.
		long id = System.nanoTime() % 100000000L;
		download("http://www.broadcastvault.example/files/free/1/" + id + "/Plugin_Test_" + id + ".mp4", id);
		// Waits for the completion broadcast, by which time the start and progress events have
		// been sent.
		until(() -> !sent("file.completed", "filename").isEmpty());

		assertTrue(sent("file.started", "filename").contains("Plugin_Test_" + id + ".mp4"));
		int percent = -1;
		// Every file event must carry this download's id. The last progress event seen must report
		// 100 percent.
		for (Intent i : shadowOf(app).getBroadcastIntents())
		{
			if (String.valueOf(i.getStringExtra("action")).startsWith("file."))
			{
				assertEquals(id, i.getIntExtra("id", -1));
			}
			if ("file.progress".equals(i.getStringExtra("action")))
			{
				percent = i.getIntExtra("percent", -1);
			}
		}
		assertEquals(100, percent);
		// Progress and completion events name the full path inside the DVBRecordFiles folder,
		// while the start event names only the file.
		assertTrue(sent("file.progress", "filename").get(0).endsWith("DVBRecordFiles/Plugin_Test_" + id + ".mp4"));
		assertTrue(sent("file.completed", "filename").get(0).endsWith("DVBRecordFiles/Plugin_Test_" + id + ".mp4"));
		assertTrue(sent("file.failed", "filename").isEmpty());
	}

	@Test
	public void refusedDownloadIsReportedFailed() throws Exception
	{
		long id = System.nanoTime() % 100000000L;
		// the poor account (id 2) cannot pay the fastest tier of the HQ file: the server answers 403
		download("http://www.broadcastvault.example/files/paid/2/" + id + "/Plugin_Refused_" + id + ".HQ.avi.otrkey", id);
		// The refusal has to surface as a failure event, and no completion may be reported.
		until(() -> !sent("file.failed", "filename").isEmpty());
		assertTrue(sent("file.completed", "filename").isEmpty());
	}

	@Test
	public void missingExtrasAreIgnored()
	{
		// no extras: the screen opens and asks nothing
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		// 300 ms pass so that any work the screen might start would show, yet the text must stay
		// empty.
		Host.settle(300);
		assertEquals("", screen(activity));
		// the service without extras starts nothing
		Robolectric.buildService(BroadcastService.class, new Intent(app, BroadcastService.class)).create().startCommand(0, 1);
		// Without extras the service starts no activity and sends no toast.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(toasts().isEmpty());
	}
}
