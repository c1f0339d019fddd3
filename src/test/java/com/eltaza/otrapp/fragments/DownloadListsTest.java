/*
 * Tests the downloads screen against files served by the test host. stored() fetches one format of
 * a recording and writes all of its bytes, or only the first ones, into a temporary
 * "DVBRecordFiles" folder. It then registers a DownloadController row in DownloadTable, marked
 * finished or failed according to the status. The tests open DownloadsFragmentActivity, reach its
 * private pages by reflection, build rows through the list adapters and click row buttons or popup
 * items. Results are checked on disk (length, MD5, existence), in the content provider's rows, in
 * DownloadManager's lists, and in started intents and shown dialogs.
 */
package com.eltaza.otrapp.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eltaza.Host;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.DownloadsFragmentActivity;
import com.eltaza.otrapp.db.SharedDatabaseHelper;
import com.eltaza.otrapp.db.DownloadTable;
import com.eltaza.otrapp.providers.DownloadContentProvider;
import com.eltaza.otrapp.providers.FileChoice;
import com.eltaza.otrapp.services.DownloadManager;
import com.eltaza.otrapp.services.DownloadTest;
import com.eltaza.otrapp.tasks.DownloadController;
import com.eltaza.otrapp.ui.downloads.DownloadListAdapter;
import com.eltaza.otrtvpilot.data.download.DownloadTask;
import com.eltaza.otrtvpilot.data.epg.FileEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The downloads screen: the "downloading" page with pause, resume and cancel; the "downloaded" page with its choice and row actions. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListsTest
{
	private Context app;
	/**
	 * The preference stores this folder's parent, so files always land in a subfolder named
	 * "DVBRecordFiles" below the chosen download folder.
	 */
	private File folder;
	private DownloadsFragmentActivity activity;

	@Before
	public void setUp() throws Exception
	{
		Host.start();
		app = RuntimeEnvironment.getApplication();
		folder = new File(Files.createTempDirectory("dl").toFile(), "DVBRecordFiles");
		folder.mkdirs();
		// An account and the download folder are stored before any screen is opened.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("otr_email", "rich@example.com")
				.putString("otr_password", "secret123").putString("fileDownloadFolder", folder.getParent()).commit();
	}

	/** Leaves a download in the app's table as the app does (row added, then paused or finished) with the given bytes on disk. */
	private File stored(DownloadTask task, String format, int status, int keep) throws Exception
	{
		return stored(app, folder, task, format, status, keep);
	}

	/**
	 * Status 2 marks the row finished and 3 marks it failed; any other value, such as 1, leaves
	 * the row only added. A negative keep writes every byte, and otherwise the first keep bytes;
	 * Arrays.copyOf pads with zeros if keep is larger than the file.
	 */
	public static File stored(Context app, File folder, DownloadTask task, String format, int status, int keep) throws Exception
	{
		// The format key has to exist in the task's files, or entry is null and the next line
		// throws.
		FileEntry entry = task.getFiles().get(format);
		task.setMethodUrl(entry.getFree());
		task.commitSelection();
		task.setHash(entry.getMd5());
		task.setFilesize(entry.getSize());
		File file = new File(folder, entry.getFileName());
		byte[] all;
		// Downloads the whole file from the entry's free URL, and only then cuts it to the wanted
		// length.
		try (InputStream in = new URL(entry.getFree()).openStream())
		{
			all = in.readAllBytes();
		}
		Files.write(file.toPath(), keep < 0 ? all : Arrays.copyOf(all, keep));
		task.setSavedTo(file.getAbsolutePath());
		DownloadController download = new DownloadController(app);
		download.setItemJson(task.toJson());
		download.setFile(file);
		// The stored validator is the entry's MD5 in quotes. resumeOfAChangedFileStartsAfresh
		// overwrites it so that it no longer matches.
		download.setLastModified("\"" + entry.getMd5() + "\"");
		DownloadTable table = (DownloadTable) SharedDatabaseHelper.getInstance(app).getModel(DownloadTable.contentUriName);
		table.addIfAbsent(app, download);
		if (status == 2) table.markFinished(download);
		else if (status == 3) table.markFailed(download);
		return file;
	}

	/**
	 * Looks a row up by its exact absolute path through the content provider.
	 */
	private boolean hasRow(File file)
	{
		try (Cursor c = app.getContentResolver().query(DownloadContentProvider.contentUri, null, "path = ?",
				new String[] {file.getAbsolutePath()}, null))
		{
			return c.getCount() > 0;
		}
	}

	/** The activity's page of that name. */
	private Object page(String name) throws Exception
	{
		// The pages are private fields, so they are read by reflection; the name has to match the
		// declared field exactly.
		java.lang.reflect.Field f = DownloadsFragmentActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(activity);
	}

	private DownloadingFragment downloading() throws Exception
	{
		return (DownloadingFragment) page("downloadingFragment");
	}

	private DownloadedFragment downloaded() throws Exception
	{
		return (DownloadedFragment) page("downloadedFragment");
	}

	private void open()
	{
		activity = Robolectric.buildActivity(DownloadsFragmentActivity.class).setup().get();
		// Gives background loading time first, then idles the main looper for 3 s so that the
		// loaded lists get posted to the pages.
		Host.settle(100);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
	}

	private static String text(ListView list, int row)
	{
		// The list is measured and laid out at 480×2000 before a row view is built, so the row has
		// a sized parent.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.row_item)).getText().toString();
	}

	/**
	 * Returns the adapter position of the task with that id, or -1 when it is not listed; the
	 * tests use -1 to check that a row has gone.
	 */
	private static int row(ListView list, long id)
	{
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((DownloadTask) list.getAdapter().getItem(i)).getId() == id) return i;
		return -1;
	}

	/** Resumed on the downloads screen, with the main screen behind it: the row follows the download and leaves when it is done. */
	@Test
	public void pausedDownloadResumesWhereItStopped() throws Exception
	{
		DownloadTask task = DownloadTest.recording(7, "rich@example.com");
		// A failed row with 20000 bytes on disk is shown as paused, with a percentage.
		File file = stored(task, "AVI", 3, 20000);
		// The main screen is built and paused so that it lies behind the downloads screen.
		Robolectric.buildActivity(com.eltaza.otrapp.OTRFFPluginActivity.class).setup().pause();
		open();
		ListView list = downloading().getListView();
		int i = row(list, task.getId());
		assertTrue(i >= 0);
		String shown = text(list, i);
		assertTrue(shown, shown.contains("%") && shown.contains("(PAUSED)"));

		// Clicks start/pause on a new view of the row, which resumes the download.
		list.getAdapter().getView(i, null, list).findViewById(R.id.row_startpause).performClick();
		// The entry's size is compared after multiplying by 1024, so it counts kilobytes; a size
		// of 500 waits for 512000 bytes. This waits at most 60 rounds of 100 ms each.
		for (int n = 0; n < 60 && file.length() < task.getFiles().get("AVI").getSize() * 1024; n++) Host.settle(100);
		for (int n = 0; n < 20 && row(downloading().getListView(), task.getId()) >= 0; n++) Host.settle(100);
		// A matching MD5 shows that the resumed bytes joined the partial file correctly.
		assertEquals(task.getFiles().get("AVI").getMd5(), DownloadTest.md5(file));
		assertTrue(DownloadManager.getTasks().isEmpty());
		assertEquals(-1, row(downloading().getListView(), task.getId()));
	}

	/** The stored validator no longer matches, so the file host sends the whole file: it replaces the partial one. */
	@Test
	public void resumeOfAChangedFileStartsAfresh() throws Exception
	{
		DownloadTask task = DownloadTest.recording(107, "rich@example.com");
		File file = stored(task, "AVI", 3, 20000);
		ContentValues stale = new ContentValues();
		stale.put("last_modified", "\"changed\"");
		// Makes the stored validator differ from the entry's MD5.
		app.getContentResolver().update(DownloadContentProvider.contentUri, stale, "path = ?", new String[] {file.getAbsolutePath()});
		open();
		ListView list = downloading().getListView();
		list.getAdapter().getView(row(list, task.getId()), null, list).findViewById(R.id.row_startpause).performClick();
		for (int n = 0; n < 60 && DownloadManager.getTasks().size() > 0; n++) Host.settle(100);
		// Adding the whole file after the 20000 kept bytes would change the hash, so a match shows
		// the file was replaced.
		assertEquals(task.getFiles().get("AVI").getMd5(), DownloadTest.md5(file));
	}

	/** A row that showed a finished download and is reused for an unfinished one offers pause/resume again. */
	@Test
	public void reusedRowShowsTheStartPauseButton() throws Exception
	{
		DownloadTask done = new DownloadTask();
		done.setSavedTo(new File(folder, "done.avi").getPath());
		done.markDownloadComplete();
		DownloadTask paused = new DownloadTask();
		paused.setQueuePosition(3);
		ListView list = new ListView(app);
		DownloadListAdapter adapter = new DownloadListAdapter(Robolectric.buildActivity(android.app.Activity.class).setup().get(),
				new java.util.ArrayList(Arrays.asList(done, paused)));
		// Row 0's finished view is passed back as the convertView for row 1, so the button's
		// visibility has to be set again for the paused task.
		View row = adapter.getView(1, adapter.getView(0, null, list), list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.row_startpause).getVisibility());
	}

	/** A numbered URI keeps to its status, whatever the caller's selection joins with OR. */
	@Test
	public void numberedUriKeepsItsStatusFilter() throws Exception
	{
		// The pending row keeps status 1 and the failed row gets status 3.
		File pending = stored(DownloadTest.recording(108, "rich@example.com"), "AVI", 1, 100);
		File failed = stored(DownloadTest.recording(109, "rich@example.com"), "AVI", 3, 100);
		// The trailing "3" limits this URI to rows with status 3.
		android.net.Uri failedOnly = android.net.Uri.withAppendedPath(DownloadContentProvider.contentUri, "3");
		String[] both = {failed.getAbsolutePath(), pending.getAbsolutePath()};
		ContentValues values = new ContentValues();
		values.put("last_modified", "x");
		// Both paths are named with OR, yet only one row is changed, so the status filter still
		// holds across the whole selection.
		assertEquals(1, app.getContentResolver().update(failedOnly, values, "path = ? OR path = ?", both));
		assertEquals(1, app.getContentResolver().delete(failedOnly, "path = ? OR path = ?", both));
		assertTrue(hasRow(pending));
		assertFalse(hasRow(failed));
	}

	/** A download folder that exists but cannot be listed leaves the "all files" choice with the stored downloads. */
	@Test
	public void unlistableFolderIsSkipped() throws Exception
	{
		File parent = Files.createTempDirectory("dl").toFile();
		// A one-byte file takes the folder's name, so the path exists but File.listFiles returns
		// null for it.
		Files.write(new File(parent, "DVBRecordFiles").toPath(), new byte[1]);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("fileDownloadFolder", parent.getPath()).commit();
		AppUtils.putIntPref(app, "downloaded_choice_action_provider_radio", FileChoice.ALL_FILES.ordinal());
		DownloadTask task = DownloadTest.recording(110, "rich@example.com");
		stored(task, "AVI", 2, -1);
		// Loading DownloadManager must not fail on the unlistable folder, and the completed list
		// still starts with the stored task.
		DownloadManager.getInstance(app);
		assertEquals(task.getId(), ((DownloadTask) DownloadManager.getCompleted().get(0)).getId());
	}

	@Test
	public void rowOfAnEndedProcessIsNotShownRunning() throws Exception
	{
		DownloadTask task = DownloadTest.recording(105, "rich@example.com");
		// Status 1 leaves the row neither finished nor failed; it has to show as paused and count
		// as exactly one task.
		stored(task, "AVI", 1, 8000);
		open();
		ListView list = downloading().getListView();
		assertTrue(text(list, row(list, task.getId())).contains("(PAUSED)"));
		assertEquals(1, DownloadManager.getTasks().size());
	}

	@Test
	public void mainScreenDownloadsTabListsDownloads() throws Exception
	{
		DownloadTask task = DownloadTest.recording(106, "rich@example.com");
		stored(task, "AVI", 3, 8000);
		com.eltaza.otrapp.OTRFFPluginActivity main = Robolectric.buildActivity(com.eltaza.otrapp.OTRFFPluginActivity.class).setup().get();
		// The guide's pages are awaited first, so that switching tabs does not race the first
		// load.
		RecordingsTest.waitForGuidePages(main);
		// Navigation item 2 is the downloads tab; its fragment is registered as "main_content".
		main.getSupportActionBar().setSelectedNavigationItem(2);
		Host.settle(300);
		DownloadManagerFragment tab = (DownloadManagerFragment) main.getSupportFragmentManager().findFragmentByTag("main_content");
		java.lang.reflect.Field f = DownloadManagerFragment.class.getDeclaredField("downloadingFragment");
		f.setAccessible(true);
		ListView list = ((DownloadingFragment) f.get(tab)).getListView();
		assertTrue(text(list, row(list, task.getId())).contains("(PAUSED)"));
	}

	@Test
	public void cancelRemovesFileAndRow() throws Exception
	{
		DownloadTask task = DownloadTest.recording(8, "rich@example.com");
		// A failed HQ row with 10000 bytes on disk.
		File file = stored(task, "HQ", 3, 10000);
		open();
		ListView list = downloading().getListView();
		list.getAdapter().getView(row(list, task.getId()), null, list).findViewById(R.id.row_cancel).performClick();
		Host.settle(300);
		assertFalse(file.exists());
		assertFalse(hasRow(file));
		assertTrue(DownloadManager.getTasks().isEmpty());
		// the database hands out one model for the table, however often it is asked
		assertSame(SharedDatabaseHelper.getInstance(app).getModel(DownloadTable.contentUriName), SharedDatabaseHelper.getInstance(app).getModel(DownloadTable.contentUriName));
	}

	@Test
	public void downloadedPageChecksFilesAndFollowsTheChoice() throws Exception
	{
		DownloadTask good = DownloadTest.recording(9, "rich@example.com");
		stored(good, "AVI", 2, -1);
		DownloadTask bad = DownloadTest.recording(10, "rich@example.com");
		// Only 5000 bytes of a row marked finished are on disk, so the page flags it with the
		// bad_download text.
		stored(bad, "HQ", 2, 5000);
		// A file that is not in the table: the default choice hides it, and ALL_FILES lists it.
		File other = new File(folder, "other.mp4");
		Files.write(other.toPath(), new byte[2048]);
		open();
		ListView list = downloaded().getListView();
		assertFalse(text(list, row(list, good.getId())).contains(app.getString(R.string.bad_download)));
		assertTrue(text(list, row(list, bad.getId())).contains(app.getString(R.string.bad_download)));
		assertFalse(listed(list, other));

		AppUtils.putIntPref(app, "downloaded_choice_action_provider_radio", FileChoice.ALL_FILES.ordinal());
		// onChoiceChanged reloads the page with the newly stored choice.
		new DownloadedRefreshCallback(downloaded()).onChoiceChanged();
		assertTrue(listed(downloaded().getListView(), other));
	}

	/** Every action of a downloaded file's popup gets a width, so it can be tapped; Directory hands on the file's folder. */
	@Test
	public void everyPopupActionCanBeTapped() throws Exception
	{
		DownloadTask task = DownloadTest.recording(201, "rich@example.com");
		stored(task, "MP4_Stream", 2, -1);
		open();
		ListView list = downloaded().getListView();
		int i = row(list, task.getId());
		// A click on the item opens the popup; the latest popup window is read from the
		// application's shadow.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		Host.settle(100);
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.itemContainer);
		View directory = null;
		for (int n = 0; n < items.getChildCount(); n++)
		{
			TextView title = (TextView) items.getChildAt(n).findViewById(R.id.title);
			// Children without a title view are skipped, so only the actions are checked.
			if (title == null) continue;
			assertTrue(title.getText() + " is " + items.getChildAt(n).getWidth() + " px wide", items.getChildAt(n).getWidth() > 0);
			if (app.getString(R.string.directory).equals(title.getText().toString())) directory = items.getChildAt(n);
		}
		// If no child had the directory title, directory stays null and this line throws.
		directory.performClick();
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, browse.getAction());
		// The intent's data is the file URI of the folder that holds the download.
		assertEquals(android.net.Uri.fromFile(folder), browse.getData());
	}

	/**
	 * Matches a row by its saved path against the file's absolute path.
	 */
	private static boolean listed(ListView list, File file)
	{
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (file.getAbsolutePath().equals(((DownloadTask) list.getAdapter().getItem(i)).getSavedTo())) return true;
		return false;
	}

	@Test
	public void downloadedRowActions() throws Exception
	{
		DownloadTask task = DownloadTest.recording(11, "rich@example.com");
		File file = stored(task, "MP4_Stream", 2, -1);
		open();
		ListView list = downloaded().getListView();
		int i = row(list, task.getId());
		View view = list.getAdapter().getView(i, null, list);
		list.performItemClick(view, i, i);
		DownloadedItemClickListener popup = (DownloadedItemClickListener) list.getOnItemClickListener();

		// Item 1 plays the file through an ACTION_VIEW intent on its file URI.
		new DownloadedMenuCallback(popup, file, view, task).onItemSelected(1);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("file://" + file, play.getDataString());

		// Item 0 asks for the decoder; the matching alert is found among all dialogs shown, by its
		// message and the text of its positive button.
		new DownloadedMenuCallback(popup, file, view, task).onItemSelected(0);
		boolean prompt = false;
		for (Dialog d : ShadowDialog.getShownDialogs())
			prompt |= d instanceof AlertDialog && app.getString(R.string.download_file_encoded).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))
					&& app.getString(R.string.install_otr_decoder).equals(((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertTrue(prompt);

		// Item 2 deletes the file; idling 2 s lets the removal of both the file and its row run.
		new DownloadedMenuCallback(popup, file, view, task).onItemSelected(2);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertFalse(file.exists());
		assertFalse(hasRow(file));
	}
}
