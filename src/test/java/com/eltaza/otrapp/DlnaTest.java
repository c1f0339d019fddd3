/*
 * Tests beaming to DLNA devices when the licence check is refused. scanning() detects the device
 * search by looking for its classes in every thread's stack. deviceList and assertEmptyAndCancel
 * find the device list by its tag after letting Host settle, check that the list is empty, and
 * close it. Two ways of opening the list are covered: a recording's stream alert, and a downloaded
 * file's popup. Each runs twice, to show that the list opens again after a cancel. A final test
 * parses the DIDL output in two layers; find and lists walk view trees to reach the popup entry
 * and the list of files.
 */
package com.eltaza.otrapp;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltaza.Host;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.handlers.RecordingInfoLauncher;
import com.eltaza.otrapp.services.DownloadServiceManager;
import com.eltaza.otrtvpilot.data.download.DownloadTask;
import com.rennoro.upnp.DidlBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * DLNA beaming with the licence that the stand-in always refuses: the main screen's resume runs the licence
 * check and starts no scan; the stream alert's DLNA-Beam and the downloaded file's Beam open the empty device
 * list, again and again, and cancel closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaTest
{
	/**
	 * Fragment tag of the device list dialog. deviceList looks it up, and it must be gone after a
	 * cancel.
	 */
	private static final String LIST = "com.eltaza.otrapp.dialog.DLNA.list";

	@Before
	public void setUp()
	{
		Host.start();
		// commit() stores the account synchronously, before any screen starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("otr_email", "rich@example.com").putString("otr_password", "secret123").commit();
	}

	/** True while a thread of the SSDP search (sender or listener) runs. */
	private static boolean scanning()
	{
		// Looks at every live thread's stack, so a search counts however its thread is named. It
		// returns true at the first frame from either search class.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().startsWith("app.dlna.MulticastSender") || frame.getClassName().startsWith("app.dlna.SsdpListener"))
					return true;
		return false;
	}

	/** The main screen's resume runs the licence check; refused, no scan starts. */
	@Test
	public void refusedLicenceOnResumeStartsNoScan()
	{
		// setup() runs create, start and resume, so the licence check has already run once before
		// the timed resume.
		ActivityController<OTRFFPluginActivity> main = Robolectric.buildActivity(OTRFFPluginActivity.class).setup();
		Host.settle(200);
		main.pause();
		long start = System.currentTimeMillis();
		main.resume();
		// Only the resume call is timed, by wall clock, and it must take under 5000 ms.
		long resume = System.currentTimeMillis() - start;
		Host.settle(200);
		assertTrue("a resume waits for the licence reply only: " + resume + " ms", resume < 5000);
		assertFalse(scanning());
		// After the refusal, the licence preferences hold no cached expiration.
		assertFalse(main.get().getSharedPreferences("zapstreak_license_prefs", 0).contains("expiration_cache"));
		// Tears the screen down, so nothing it started carries on into later tests.
		main.pause().stop().destroy();
	}

	/** The device list of the given activity, after the main looper ran the show. */
	private static DialogFragment deviceList(FragmentActivity activity)
	{
		// Settles 100 ms so that a pending show or dismiss has run. Returns null while no fragment
		// carries the tag.
		Host.settle(100);
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LIST);
	}

	/** Asserts the list is on screen and empty, then presses its cancel button and asserts it is gone. */
	private static void assertEmptyAndCancel(FragmentActivity activity)
	{
		DialogFragment list = deviceList(activity);
		assertNotNull(list);
		AlertDialog dialog = (AlertDialog) list.getDialog();
		assertTrue(dialog.isShowing());
		assertEquals(0, ((ListView) dialog.findViewById(R.id.dlna_list)).getAdapter().getCount());
		// The list's positive button is the one that closes it. After that, the tag lookup and
		// isShowing must both report it gone.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNull(deviceList(activity));
		assertFalse(dialog.isShowing());
	}

	/** Stream alert of a recording's cost dialog: DLNA-Beam opens the empty device list, twice. */
	@Test
	public void streamAlertBeamOpensEmptyDeviceList()
	{
		// the device has memory free, so Download asks no question
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 512 shifted left by 20 bits is 536870912 bytes (512 MiB) of free memory.
		memory.availMem = 512L << 20;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		OTRFFPluginActivity activity = Robolectric.buildActivity(OTRFFPluginActivity.class).setup().get();
		// The recording's id is the epoch day of two days ago times 10000, plus 1.
		long id = LocalDate.now(ZoneId.of("Europe/Berlin")).minusDays(2).toEpochDay() * 10000 + 1;
		DownloadTask task = new DownloadTask();
		task.setEpgId(id);
		task.setTitle("Recording " + id);
		// The file request carries the Base64 of the id's decimal digits.
		task.setFileRequest("http://www.broadcastvault.example/downloader/api/request_file2.php?epgid="
				+ Base64.getEncoder().encodeToString(String.valueOf(id).getBytes()));
		task.setStatus("1");
		// The same task goes through both rounds. The second round shows that a cancelled device
		// list does not stop the list from opening again.
		for (int round = 0; round < 2; round++)
		{
			// a ready recording's info dialog, as a tap on the recorded list opens it: Download
			new RecordingInfoLauncher(activity, new DownloadServiceManager()).showRecordingInfo(task, null);
			Host.settle(100);
			((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.PAST_INFO"))
					.getDialog().findViewById(R.id.downloadButton).performClick();
			DialogFragment cost = null;
			// Polls up to 400 times with 50 ms of settling each time. If the cost dialog never
			// shows, cost stays null and the next line fails.
			for (int i = 0; i < 400 && (cost = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.COST")) == null; i++)
				Host.settle(50);
			AlertDialog costDialog = (AlertDialog) cost.getDialog();
			Spinner format = (Spinner) costDialog.findViewById(R.id.format);
			// Selects the format whose label contains "Stream". If several labels match, the last
			// one wins.
			for (int i = 0; i < format.getCount(); i++)
				if (String.valueOf(format.getItemAtPosition(i)).contains("Stream"))
					format.setSelection(i);
			costDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.settle(100);
			// Confirming a stream format opens the streaming_ready alert; its negative button is
			// the one that beams.
			AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.streaming_ready), String.valueOf(shadowOf(alert).getTitle()));
			alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			assertEmptyAndCancel(activity);
		}
	}

	/** Downloads page: its licence check is refused, and a file's Beam action opens the empty device list, twice. */
	@Test
	public void downloadedFileBeamOpensEmptyDeviceList() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		File folder = new File(app.getFilesDir(), "media");
		File film = new File(folder, "DVBRecordFiles/Beam_Film.mp4");
		film.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(film))
		{
			// The film holds 2048 zero bytes in DVBRecordFiles below the media folder.
			out.write(new byte[2048]);
		}
		// the Downloads page lists all video files of the download folder
		app.getSharedPreferences("com.eltaza.otr.global", 0).edit().putString("storage.location", folder.getPath())
				.putInt("downloaded_choice_action_provider_radio", 1).commit();
		// the page runs a scan of its own behind the licence check, which drops an earlier run's expiry; refused, no scan starts
		app.getSharedPreferences("zapstreak_license_prefs", 0).edit().putLong("expiration_cache", Long.MAX_VALUE).commit();
		DownloadsFragmentActivity activity = Robolectric.buildActivity(DownloadsFragmentActivity.class).setup().get();
		assertFalse(app.getSharedPreferences("zapstreak_license_prefs", 0).contains("expiration_cache"));
		assertFalse(scanning());
		// Waits 2500 ms of settling for the page to finish listing the files.
		Host.settle(2500);
		ListView rows = null;
		int row = -1;
		// Searches every list view in the window for the DownloadTask saved at the film's path.
		// The last match wins, and row stays -1 if there is none.
		for (ListView list : lists(activity.getWindow().getDecorView(), new ArrayList<ListView>()))
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (list.getAdapter().getItem(i) instanceof DownloadTask
						&& film.getPath().equals(((DownloadTask) list.getAdapter().getItem(i)).getSavedTo()))
				{
					rows = list;
					row = i;
				}
		assertTrue("the film is listed", row >= 0);
		for (int round = 0; round < 2; round++)
		{
			rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
			// Clicking the row opens a popup. The entry to press is the parent of the view that
			// shows the text "Beam".
			View beam = find(shadowOf(app).getLatestPopupWindow().getContentView(), "Beam");
			((View) beam.getParent()).performClick();
			assertEmptyAndCancel(activity);
		}
	}

	/** The DIDL metadata sent to a renderer keeps a title's and an address's markup characters as text, in both layers. */
	@Test
	public void didlKeepsMarkupCharactersAsText() throws Exception
	{
		// Both the address and the title contain characters that need escaping in XML: an
		// ampersand, and angle brackets.
		String url = "http://127.0.0.1:8080/proxy/?a=1&b=2";
		String didl = DidlBuilder.buildItem(url, "video/mp4", "", "Tom & Jerry <Folge 1>", "", "");
		DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// the outer text, as the SOAP argument holds it, reads as the DIDL document
		String inner = parser.parse(new InputSource(new StringReader("<m>" + didl + "</m>"))).getDocumentElement().getTextContent();
		Document item = parser.parse(new InputSource(new StringReader(inner)));
		// After both layers are unescaped, the title and the address read exactly as they were
		// passed in.
		assertEquals("Tom & Jerry <Folge 1>", item.getElementsByTagName("dc:title").item(0).getTextContent());
		assertEquals(url, item.getElementsByTagName("res").item(0).getTextContent());
	}

	/** The text view showing the given text under the root. */
	private static View find(View root, String text)
	{
		// A depth-first search in child order. It returns the first text view whose text matches
		// exactly, or null if there is none.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The list views under the root. */
	private static ArrayList<ListView> lists(View root, ArrayList<ListView> found)
	{
		// Adds every ListView, nested ones included, to found in depth-first order, and returns
		// that same list.
		if (root instanceof ListView)
			found.add((ListView) root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				lists(((ViewGroup) root).getChildAt(i), found);
		return found;
	}
}
