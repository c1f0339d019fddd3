/*
 * Checks the Download button of a ready recording's info dialog on OTRFFPluginActivity. start
 * commits the account, sets the available memory that ActivityManager reports, builds the activity
 * and connects a DownloadServiceManager, so each case chooses its account and memory level. The
 * flow runs through the low-memory prompt, the file-list request and CostDialog, whose format and
 * price spinners are read. Cases needing a confirmed choice use DownloadTest.recording and
 * DownloadTest.confirm, then find the resulting alert with shown and press its buttons.
 */
package com.eltaza.otrapp.dialogs;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltaza.Host;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.OTRFFPluginActivity;
import com.eltaza.otrapp.handlers.RecordingInfoLauncher;
import com.eltaza.otrapp.services.DownloadServiceManager;
import com.eltaza.otrapp.services.DownloadTest;
import com.eltaza.otrtvpilot.data.download.DownloadTask;
import com.eltaza.otrtvpilot.data.epg.FileEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Download from a ready recording's info dialog: memory check, file list, cost dialog, points and streaming. */
@RunWith(RobolectricTestRunner.class)
public class PastDownloadTest
{
	private static final String COST = "com.eltaza.otrapp.dialog.COST";
	private Context app;
	private OTRFFPluginActivity activity;
	private DownloadServiceManager services;

	@Before
	public void setUp()
	{
		Host.start();
		app = RuntimeEnvironment.getApplication();
	}

	private void start(String email, String password, long availMem)
	{
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("otr_email", email)
				.putString("otr_password", password).commit();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = availMem;
		// The shadow ActivityManager returns this MemoryInfo: 512L << 20 = 536870912 bytes (512
		// MiB) skips the low-memory prompt, and 2L << 20 = 2097152 bytes (2 MiB) brings it up.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		activity = Robolectric.buildActivity(OTRFFPluginActivity.class).setup().get();
		services = new DownloadServiceManager();
		services.connect(activity);
		Host.settle(100);
	}

	/** Opens the info dialog of the task as the recorded list does and presses Download. */
	private void pressDownload(DownloadTask task)
	{
		new RecordingInfoLauncher(activity, services).showRecordingInfo(task, null);
		Host.settle(100);
		DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.PAST_INFO");
		// After the click, 100 ms lets the memory check or the file-list request begin.
		info.getDialog().findViewById(R.id.downloadButton).performClick();
		Host.settle(100);
	}

	/** The shown alert whose message (or title) is the given text, or null. */
	static AlertDialog shown(String text)
	{
		// getShownDialogs also keeps dialogs already dismissed, so isShowing filters them; an
		// alert matches by either message or title, and String.valueOf turns a null one into
		// "null".
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && (text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))
					|| text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))))
				return (AlertDialog) d;
		return null;
	}

	private DialogFragment cost()
	{
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(COST);
	}

	@Test
	public void downloadShowsFormatsAndPriceTiers() throws Exception
	{
		start("rich@example.com", "secret123", 512L << 20);
		DownloadTask task = DownloadTest.recording(4, "rich@example.com");
		// With the files cleared, the cost dialog's formats can only come from the app's own
		// request.
		task.getFiles().clear(); // the list comes from the app's own request
		pressDownload(task);
		assertNull(shown(app.getString(R.string.low_memory)));
		// Up to 150 × 100 ms, 15 s, for the file-list request to answer and the cost dialog to
		// appear.
		for (int i = 0; i < 150 && cost() == null; i++) Host.settle(100);
		assertNotNull(cost());

		Dialog dialog = cost().getDialog();
		Spinner formats = (Spinner) dialog.findViewById(R.id.format);
		assertEquals(3, formats.getCount());
		// The spinner's first item is used as the key into the task's files, so the labels below
		// are checked against that format's costs.
		FileEntry first = task.getFiles().get(formats.getItemAtPosition(0));
		// The Happy Hour suffix is expected from 00:00 to 08:59 Berlin time: at 08:59 the hour is
		// 8 and the suffix is required, at 09:00 it is not.
		boolean happy = ZonedDateTime.now(ZoneId.of("Europe/Berlin")).getHour() <= 8;
		Spinner tiers = (Spinner) dialog.findViewById(R.id.cost);
		assertEquals(3, tiers.getCount());
		assertEquals("Regulär: " + first.getFreeCost() + " GWP" + (happy ? " (Happy Hour!)" : ""), tiers.getItemAtPosition(0));
		assertEquals("Priorität: " + first.getPrioCost() + " GWP", tiers.getItemAtPosition(1));
		assertEquals("Schnellste: " + first.getPaidCost() + " GWP", tiers.getItemAtPosition(2));
		assertEquals(app.getString(R.string.streaming_ready), ((TextView) dialog.findViewById(R.id.additional)).getText().toString());
	}

	@Test
	public void lowMemoryAsksBeforeRequesting()
	{
		start("rich@example.com", "secret123", 2L << 20);
		DownloadTask task = new DownloadTask();
		task.setTitle("Low");
		task.setStatus("1");
		task.setFileRequest("http://www.broadcastvault.example/downloader/api/request_file2.php?epgid=MQ==");
		pressDownload(task);
		AlertDialog prompt = shown(app.getString(R.string.low_memory));
		assertNotNull(prompt);
		// Answering No stops the flow before any request: no CheckUserTask progress fragment and
		// no cost dialog remain.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.settle(300);
		assertNull(activity.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG + "CheckUserTask"));
		assertNull(cost());
	}

	@Test
	public void noFileRequestShowsTheAlert()
	{
		start("rich@example.com", "secret123", 512L << 20);
		DownloadTask task = new DownloadTask();
		task.setTitle("No URL");
		task.setStatus("1");
		// No file request is set, so Download ends at once with the download_failed_no_url alert.
		pressDownload(task);
		assertNotNull(shown(app.getString(R.string.download_failed_no_url)));
	}

	@Test
	public void tierWithoutUrlOffersPurchaseAndGrantsNothing() throws Exception
	{
		start("poor@example.com", "secret456", 512L << 20);
		DownloadTask task = DownloadTest.recording(5, "poor@example.com");
		task.setUserData(services);
		// Tier 2 of HQ is the one this case expects to lead to the not_enough_points alert.
		DownloadTest.confirm(activity, task, "HQ", 2);
		AlertDialog points = shown(app.getString(R.string.not_enough_points));
		points.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle(100);
		Intent site = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.video-portal.example", site.getDataString());
		try (InputStream in = new URL("http://www.tvservice.example/downloader/api/userinfo.php?email=poor@example.com").openStream())
		{
			// ISO-8859-1 maps every byte to one char, so decoding never fails; the account must
			// still hold 3 GWP after the offer.
			assertTrue(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("<GWP>3</GWP>"));
		}
	}

	@Test
	public void streamFormatOffersTheStreamAlert() throws Exception
	{
		start("rich@example.com", "secret123", 512L << 20);
		DownloadTask task = DownloadTest.recording(6, "rich@example.com");
		task.setUserData(services);
		// Choosing MP4_Stream at tier 0 leads to the streaming_ready alert, whose OK opens the
		// stream.
		DownloadTest.confirm(activity, task, "MP4_Stream", 0);
		AlertDialog stream = shown(app.getString(R.string.streaming_ready));
		stream.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle(100);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(task.getFiles().get("MP4_Stream").getFree(), view.getDataString());
		assertEquals("video/*", view.getType());
	}
}
