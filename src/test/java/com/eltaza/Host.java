/*
 * Provides the per-test environment that Android would otherwise supply, and gives tests one
 * common way to wait. start() launches the stub server, waits for AsyncTask's serial queue to
 * drain, clears the app's static singletons and flags, then creates the DownloadService and
 * registers its binder so bindService calls for it connect. settle() alternates advancing the main
 * looper's clock with real sleeps, so both background threads and delayed messages make progress.
 * Tests call start() before building any activity.
 */
package com.eltaza;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.eltaza.cache.ExternalCache;
import com.eltaza.cache.InternalCache;
import com.eltaza.otrapp.DlnaDeviceManager;
import com.eltaza.otrapp.OTRFFPluginActivity;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.services.DownloadService;
import com.eltaza.otrapp.services.DownloadState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Android plays and Robolectric leaves to the caller: the stand-in server running, the
 * app's download service bound when the app binds it, and the main looper run while background work comes back.
 */
public final class Host
{
	/**
	 * The private constructor leaves only the static members to be used.
	 */
	private Host()
	{
	}

	/** The bound service, held as Android holds it (its binder refers to it weakly). */
	public static DownloadService service;

	public static void start()
	{
		stubs.StubServer.start();
		// a background task that an earlier test's screens queued ends before the singletons are cleared
		CountDownLatch idle = new CountDownLatch(1);
		// The serial executor runs tasks in order, so this countdown runs only after every task
		// queued before it has finished. The wait gives up after 30 s without failing.
		AsyncTask.SERIAL_EXECUTOR.execute(idle::countDown);
		try
		{
			idle.await(30, TimeUnit.SECONDS);
		} catch (InterruptedException e)
		{
			// Restores the interrupt flag so the caller can still see the interrupt.
			Thread.currentThread().interrupt();
		}
		// the app's singletons are cleared as a new process would have them; the caches then take this test's application
		ExternalCache.instance = null;
		InternalCache.instance = null;
		OtrSessionManager.instance = null;
		DlnaDeviceManager.instance = null;
		OTRFFPluginActivity.running.set(false);
		OTRFFPluginActivity.resumed.set(false);
		DownloadState.reset();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, DownloadService.class);
		// create() runs onCreate. The service is only ever bound here, never started with
		// startCommand.
		service = Robolectric.buildService(DownloadService.class, intent).create().get();
		// After this call, bindService for that component hands this binder to the caller's
		// connection, and each start() replaces it with the new service's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(intent));
	}

	/** Lets the given time pass, real and on the main looper's clock, while background threads post back. */
	public static void settle(long millis)
	{
		// Works in 50 ms steps: settle(4000) runs 80 steps, while settle(0) skips the loop and
		// only drains what is already due.
		for (long waited = 0; waited < millis; waited += 50)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try
			{
				Thread.sleep(50);
			} catch (InterruptedException e)
			{
				// An interrupt ends the wait early and skips the final idle.
				return;
			}
		}
		// Runs whatever is due now, including messages that background threads posted during the
		// last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
