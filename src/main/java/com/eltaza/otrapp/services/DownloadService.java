/*
 * Bound service that owns the shared DownloadManager. onBind hands out a ServiceBinder for this
 * service. getLauncher returns the request handler, which creates the manager on its first
 * accepted request. The static running flag is true between onCreate and onDestroy.
 */
package com.eltaza.otrapp.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.eltaza.otrapp.notify.NotificationHelper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** Service, which holds the DownloadManager. */
public class DownloadService extends Service {
	public static AtomicBoolean running = new AtomicBoolean(false);

	DownloadManager downloadManager = null;
	NotificationHelper notifier = null;
	ArrayList pendingItems = new ArrayList();

	private DownloadLauncher launcher = new DownloadRequestHandler(this);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not sticky: if the process is killed, the system does not recreate the service just to
		// redeliver a start.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		running.set(true);

		notifier = NotificationHelper.getInstance(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		running.set(false);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}

	public final DownloadLauncher getLauncher() {
		return this.launcher;
	}
}
