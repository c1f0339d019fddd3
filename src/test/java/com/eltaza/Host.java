package com.eltaza;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.eltaza.otrapp.services.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Android plays and Robolectric leaves to the caller: the stand-in server running, the
 * app's download service bound when the app binds it, and the main looper run while background work comes back.
 */
public final class Host
{
	private Host()
	{
	}

	public static void start()
	{
		stubs.StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, DownloadService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				Robolectric.buildService(DownloadService.class, intent).create().get().onBind(intent));
	}

	/** Runs the main looper for about the given time, while background threads post their results to it. */
	public static void settle(long millis)
	{
		for (long waited = 0; waited < millis; waited += 50)
		{
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(50);
			} catch (InterruptedException e)
			{
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
