/*
 * Runs downloads end to end. setUp points the download folder at a new temporary directory, then
 * starts and connects the download service. Each test builds a recording whose file list is
 * fetched over HTTP, confirms it in the cost dialog, and polls until the task is among
 * DownloadManager's completed items or a toast appears. Results are checked on disk under
 * DVBRecordFiles, in DownloadContentProvider, through the notification with id 1 and through
 * toasts.
 */
package com.eltaza.otrapp.services;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.Spinner;

import com.eltaza.Host;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.OTRFFPluginActivity;
import com.eltaza.otrapp.dialogs.CostDialog;
import com.eltaza.otrapp.dialogs.CostMode;
import com.eltaza.otrapp.providers.DownloadContentProvider;
import com.eltaza.otrtvpilot.data.download.DownloadTask;
import com.eltaza.otrtvpilot.data.epg.FileEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** OK in the cost dialog on a downloadable format: the download service fetches the file from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest
{
	private Context app;
	private File folder;
	private OTRFFPluginActivity activity;
	private DownloadServiceManager services;

	@Before
	public void setUp() throws Exception
	{
		Host.start();
		app = RuntimeEnvironment.getApplication();
		// Each test gets its own new directory, so it starts with an empty download folder.
		folder = Files.createTempDirectory("dl").toFile();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("otr_email", "rich@example.com")
				.putString("otr_password", "secret123").putString("fileDownloadFolder", folder.getPath()).commit();
		activity = Robolectric.buildActivity(OTRFFPluginActivity.class).setup().get();
		services = new DownloadServiceManager();
		services.startService(activity);
		services.connect(activity);
		Host.settle(100);
	}

	/** A recording that ran yesterday, with the file list the stand-in gives for it. */
	public static DownloadTask recording(int slot, String email) throws Exception
	{
		// The id is yesterday's day number in Berlin time times 10000, plus the slot: day 20000
		// and slot 3 give 200000003. Slots below 10000 therefore stay distinct within one day.
		long id = LocalDate.now(ZoneId.of("Europe/Berlin")).minusDays(1).toEpochDay() * 10000 + slot;
		DownloadTask task = new DownloadTask();
		task.setEpgId(id);
		task.setTitle("Recording " + slot);
		task.setStatus("1");
		// The EPG id is sent Base64-encoded as its decimal string, for example the bytes of
		// "200000003".
		task.setFileRequest("http://www.broadcastvault.example/downloader/api/request_file2.php?epgid="
				+ Base64.getEncoder().encodeToString(String.valueOf(id).getBytes()));
		try (InputStream in = new URL(task.getFileRequest() + "&email=" + email).openStream())
		{
			// ISO-8859-1 maps each byte to one char, so the body reaches parseFileList unchanged;
			// a false result from the parser fails the helper.
			assertTrue(task.parseFileList(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1)));
		}
		return task;
	}

	/** Opens the cost dialog for the task, picks format and tier, presses OK. */
	public static void confirm(OTRFFPluginActivity activity, DownloadTask task, String format, int tier)
	{
		CostDialog.newInstance(task, CostMode.DOWNLOAD).show(activity.getSupportFragmentManager(), "com.eltaza.otrapp.dialog.COST");
		Host.settle(100);
		AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("com.eltaza.otrapp.dialog.COST")).getDialog();
		Spinner formats = (Spinner) dialog.findViewById(R.id.format);
		for (int i = 0; i < formats.getCount(); i++)
			if (format.equals(formats.getItemAtPosition(i))) formats.setSelection(i);
		((Spinner) dialog.findViewById(R.id.cost)).setSelection(tier);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle(100);
	}

	private String ticker()
	{
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		// Reads notification id 1. A missing notification gives null, while a missing ticker
		// becomes the text "null" through String.valueOf.
		return n == null ? null : String.valueOf(n.tickerText);
	}

	static boolean completed(long id)
	{
		for (Object o : DownloadManager.getCompleted())
			if (((DownloadTask) o).getId() == id) return true;
		return false;
	}

	public static String md5(File f) throws Exception
	{
		StringBuilder s = new StringBuilder();
		// Produces lowercase hex with two digits per byte, so byte 0x0a becomes "0a"; the whole
		// file is read into memory first.
		for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) s.append(String.format("%02x", b));
		return s.toString();
	}

	@Test
	public void okDownloadsTheFileRecordsItAndNotifies() throws Exception
	{
		DownloadTask task = recording(3, "rich@example.com");
		task.setUserData(services);
		confirm(activity, task, "AVI", 0);
		// Polls up to 60 times; the assertion after the loop fails if the task never completes.
		for (int i = 0; i < 60 && !completed(task.getId()); i++) Host.settle(100);
		assertTrue(completed(task.getId()));

		File file = new File(new File(folder, "DVBRecordFiles"), task.getFiles().get("AVI").getFileName());
		assertTrue(file.getPath(), file.isFile());
		assertEquals(task.getFiles().get("AVI").getMd5(), md5(file));
		try (Cursor c = app.getContentResolver().query(DownloadContentProvider.contentUri, null, "path = ?",
				new String[] {file.getAbsolutePath()}, null))
		{
			assertTrue(c.moveToFirst());
			// The provider row is looked up by the file's absolute path and must carry status 2.
			assertEquals(2, c.getInt(c.getColumnIndex("status")));
		}
		String done = app.getString(R.string.downloaded, file.getAbsolutePath());
		for (int i = 0; i < 20 && !done.equals(ticker()); i++) Host.settle(100);
		assertEquals(done, ticker());

		// Confirming the same task again, with its file now present, must show the download_exists
		// toast.
		confirm(activity, task, "AVI", 0);
		assertEquals(app.getString(R.string.download_exists), ShadowToast.getTextOfLatestToast());
	}

	/** Downloads a recording through the cost dialog and waits until it is done. */
	private File download(int slot) throws Exception
	{
		DownloadTask task = recording(slot, "rich@example.com");
		task.setUserData(services);
		confirm(activity, task, "AVI", 0);
		for (int i = 0; i < 60 && !completed(task.getId()); i++) Host.settle(100);
		assertTrue(completed(task.getId()));
		return new File(new File(folder, "DVBRecordFiles"), task.getFiles().get("AVI").getFileName());
	}

	private String notice()
	{
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		// The target is the data string of the intent saved in the notification's content
		// PendingIntent, or null when either is missing.
		return n == null || n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent().getDataString();
	}

	@Test
	public void finishedNoticeOpensTheFileThatFinished() throws Exception
	{
		download(202);
		File second = download(203);
		for (int i = 0; i < 20 && !("file://" + second).equals(notice()); i++) Host.settle(100);
		assertEquals("file://" + second, notice());
	}

	private String failure(DownloadTask task)
	{
		// The expected failure text joins the title-specific message and the premium hint with " -
		// ".
		return app.getString(R.string.download_x_failed, task.getTitle()) + " - " + app.getString(R.string.premium_download);
	}

	/** A download whose file host does not answer shows the failure; cancelling a paused download does not. */
	@Test
	public void onlyAFailedDownloadShowsTheFailure() throws Exception
	{
		DownloadTask failing = recording(204, "rich@example.com");
		failing.setUserData(services);
		FileEntry avi = failing.getFiles().get("AVI");
		// Adds port 1 after the first host, so "//h/f" becomes "//h:1/f".
		avi.setFree(avi.getFree().replaceFirst("//([^/]+)/", "//$1:1/"));
		confirm(activity, failing, "AVI", 0);
		for (int i = 0; i < 50 && !ShadowToast.showedToast(failure(failing)); i++) Host.settle(100);
		assertTrue(ShadowToast.showedToast(failure(failing)));

		DownloadTask paused = recording(205, "rich@example.com");
		File records = new File(folder, "DVBRecordFiles");
		records.mkdirs();
		// A file for a second recording is stored through DownloadListsTest.stored, and refresh
		// reloads the tasks. Cancelling must then remove the file and the task without a failure
		// toast for this recording.
		File file = com.eltaza.otrapp.fragments.DownloadListsTest.stored(app, records, paused, "HQ", 3, 10000);
		DownloadManager.instance.refresh();
		for (Object o : DownloadManager.getTasks())
			if (((DownloadTask) o).getId() == paused.getId()) ((DownloadTask) o).cancel();
		Host.settle(100);
		assertFalse(file.exists());
		assertTrue(DownloadManager.getTasks().isEmpty());
		assertFalse(ShadowToast.showedToast(failure(paused)));
	}

	/** Completed items whose files are both gone sort as equal, as the sort's contract asks. */
	@Test
	public void missingFilesCompareEqual()
	{
		DownloadTask a = new DownloadTask();
		a.setSavedTo(new File(folder, "gone-a.avi").getPath());
		DownloadTask b = new DownloadTask();
		b.setSavedTo(new File(folder, "gone-b.avi").getPath());
		// Both paths name files that do not exist in the temporary folder, and compare must return
		// 0 for them.
		assertEquals(0, new FileModifiedComparator(DownloadManager.instance).compare(a, b));
	}

	@Test
	public void fileTheAccountCannotPayIsRefused() throws Exception
	{
		DownloadTask task = recording(104, "poor@example.com");
		task.setUserData(services);
		// the points no longer cover the file when it is fetched: the file host answers 403
		task.getFiles().get("HQ").setFree(task.getFiles().get("HQ").getFree().replace("/free/", "/paid/"));
		confirm(activity, task, "HQ", 0);
		for (int i = 0; i < 50 && !app.getString(R.string.premium_download).equals(ShadowToast.getTextOfLatestToast()); i++)
			Host.settle(100);
		assertEquals(app.getString(R.string.premium_download), ShadowToast.getTextOfLatestToast());
		// The extra wait comes after the refusal toast and before the checks that no file, task or
		// completed entry remains.
		Host.settle(200);
		assertFalse(new File(new File(folder, "DVBRecordFiles"), task.getFiles().get("HQ").getFileName()).exists());
		assertTrue(DownloadManager.getTasks().isEmpty());
		assertFalse(completed(task.getId()));
	}
}
