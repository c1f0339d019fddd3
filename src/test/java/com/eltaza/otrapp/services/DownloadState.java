/*
 * Resets static state between tests in a fixed order. The download lists are emptied, a fresh
 * DownloadManager is bound to the current application, and the service's running flag is cleared.
 * Cached singletons are then dropped through reflection.
 */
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
		// a new manager at once, for this test's application: a callback of an earlier test may still reach it
		DownloadManager.instance = new DownloadManager();
		DownloadManager.instance.context = org.robolectric.RuntimeEnvironment.getApplication();
		DownloadService.running.set(false);
		DownloadServiceManager.instance = null;
		clear(com.eltaza.otrapp.db.SharedDatabaseHelper.class, "instance");
		clear(com.eltaza.otrapp.notify.NotificationHelper.class, "instance");
		// The warning flag gets a new AtomicBoolean rather than null, so the field still holds an
		// object after the reset.
		clear(com.eltaza.net.HttpSession.class, "warningShowing", new java.util.concurrent.atomic.AtomicBoolean());
	}

	private static void clear(Class<?> type, String name)
	{
		clear(type, name, null);
	}

	private static void clear(Class<?> type, String name, Object value)
	{
		try
		{
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			// The fields are static, so the receiver is null. A missing field or refused access
			// becomes IllegalStateException and fails reset at once.
			f.set(null, value);
		} catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
