/*
 * Checks that the third action-bar tab of the main screen carries a running AnimationDrawable
 * while a stored download is listed, and no icon once the download is cancelled. The task comes
 * from the helpers in DownloadTest and DownloadListsTest, and DownloadManager is created before
 * the screen is. The main looper idles one second after setup and again after a pause and resume,
 * before each icon check.
 */
package com.eltaza.otrapp;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.eltaza.Host;
import com.eltaza.otrapp.fragments.DownloadListsTest;
import com.eltaza.otrapp.services.DownloadManager;
import com.eltaza.otrapp.services.DownloadTest;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's downloads tab shows the running indicator while downloads are listed. */
@RunWith(RobolectricTestRunner.class)
public class DownloadIndicatorTest
{
	@Test
	public void downloadsTabAnimatesWhileDownloadsRun() throws Exception
	{
		Host.start();
		Context app = RuntimeEnvironment.getApplication();
		// fileDownloadFolder is the parent of the DVBRecordFiles folder that holds the stored
		// task.
		File folder = new File(Files.createTempDirectory("dl").toFile(), "DVBRecordFiles");
		folder.mkdirs();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("otr_email", "rich@example.com")
				.putString("otr_password", "secret123").putString("fileDownloadFolder", folder.getParent()).commit();
		DownloadTask task = DownloadTest.recording(101, "rich@example.com");
		DownloadListsTest.stored(app, folder, task, "AVI", 3, 4000);
		// The manager singleton is created before the screen opens.
		DownloadManager.getInstance(app);

		ActivityController<OTRFFPluginActivity> screen = Robolectric.buildActivity(OTRFFPluginActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Object icon = screen.get().getSupportActionBar().getTabAt(2).getIcon();
		assertTrue(String.valueOf(icon), icon instanceof AnimationDrawable && ((AnimationDrawable) icon).isRunning());

		((DownloadTask) DownloadManager.getTasks().get(0)).cancel();
		Host.settle(100);
		screen.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(screen.get().getSupportActionBar().getTabAt(2).getIcon());
	}
}
