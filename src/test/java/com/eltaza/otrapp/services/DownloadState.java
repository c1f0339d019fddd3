package com.eltaza.otrapp.services;

import java.lang.reflect.Field;

/**
 * Test side: Robolectric gives every test a new application but keeps the classes, so the app's
 * process-wide singletons (download lists, database, notifier) are cleared as a new process would have them.
 */
public final class DownloadState
{
	private DownloadState()
	{
	}

	public static void reset()
	{
		DownloadManager.tasks.clear();
		DownloadManager.completed.clear();
		DownloadManager.instance = null;
		DownloadService.running.set(false);
		DownloadServiceManager.instance = null;
		clear(com.eltaza.otrapp.db.DatabaseHelper2.class, "instance");
		clear(com.eltaza.otrapp.notify.NotificationHelper.class, "instance");
	}

	private static void clear(Class<?> type, String name)
	{
		try
		{
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
