/*
 * Shared entry point for using DownloadService. connect binds with BIND_AUTO_CREATE, registers the
 * download-action receiver and adds the stub observer. The bind finishes asynchronously, so
 * service stays null until DownloadServiceConnection fills it, and becomes null again after
 * disconnect, which undoes all three steps. startService and stopIfIdle start or stop the service
 * from DownloadService.running and DownloadManager's task count. Each add method ignores an item
 * already in its list.
 */
package com.eltaza.otrapp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ServiceConnection;

import java.util.ArrayList;

public final class DownloadServiceManager implements DownloadStateListener {
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static DownloadServiceManager getInstance() {
		if (instance == null) instance = new DownloadServiceManager();
		return instance;
	}
	public static DownloadServiceManager instance = null;
	
	/**
	 * Null until onServiceConnected sets it and again after disconnect, so callers of getService
	 * must allow for null.
	 */
	protected DownloadLauncher service = null;
	/**
	 * DownloadReceiver walks observers, and DownloadServiceConnection iterates connectionCallbacks
	 * cast to a list of DownloadConnectionCallback, so only that type should be added there.
	 */
	ArrayList observers = new ArrayList();
	ArrayList connectionCallbacks = new ArrayList();
	private ArrayList stateListeners = new ArrayList();
	private ArrayList observerList = new ArrayList();
	private DownloadObserver observer = new DownloadObserverStub(this);
	protected BroadcastReceiver receiver = new DownloadReceiver(this);
	protected ServiceConnection connection = new DownloadServiceConnection(this);
	
	public final void connect(Context context) {
		
		android.content.Intent intent = new android.content.Intent(context, DownloadService.class);
		// Binding returns before the service is attached; the launcher arrives later through the
		// connection's onServiceConnected.
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		android.content.IntentFilter intentFilter = new android.content.IntentFilter();
		intentFilter.addAction("com.eltaza.otrapp.services.download.DOWNLOAD_ACTION");
		context.registerReceiver(receiver, intentFilter);
		addObserver(observer);
	}
	
	public final synchronized void stopIfIdle(Context context) {
		// Stops the service only while it is bound and DownloadManager reports no tasks.
		if (service != null && DownloadManager.getTasks().size() == 0) {
			android.content.Intent intent = new android.content.Intent(context, DownloadService.class);
			context.stopService(intent);
		}
	}
	
	public final synchronized void disconnect(Context context) {
		// unbindService throws IllegalArgumentException when the connection is not bound, as after
		// a second disconnect; catching it lets the remaining steps still run.
		try {
			context.unbindService(connection);
		} catch (IllegalArgumentException iae) {
			// do nothing
		}
		try {
			// Likewise, unregisterReceiver throws IllegalArgumentException for a receiver that is
			// not registered.
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException iae) {
			// do nothing
		}
		// Cleared here because onServiceDisconnected leaves the field untouched.
		service = null;
		removeObserver(observer);
	}
	
	public final synchronized void startService(Context context) {
		// Skips the start request while DownloadService.running reports the service already
		// running.
		if (!DownloadService.running.get()) {
			android.content.Intent intent = new android.content.Intent(context, DownloadService.class);
			context.startService(intent);
		}
	}
	
	public final DownloadLauncher getService() {
		return service;
	}
	// methods to add and remove observers
	public final void addObserver(DownloadObserver observer) {
		// contains compares with equals, so an equal observer added twice is stored once.
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}	
	public final void removeObserver(DownloadObserver observer) {
		if (observers.contains(observer)) {
			observers.remove(observer);
		}
	}
	public final void addConnectionCallback(DownloadConnectionCallback callback) {
		if (!connectionCallbacks.contains(callback)) {
			connectionCallbacks.add(callback);
		}
	}
	public final void addStateListener(DownloadStateListener listener) {
		if (!stateListeners.contains(listener)) {
			stateListeners.add(listener);
		}
	}	
	public final void removeStateListener(DownloadStateListener listener) {
		if (stateListeners.contains(listener)) {
			stateListeners.remove(listener);
		}
	}

}
