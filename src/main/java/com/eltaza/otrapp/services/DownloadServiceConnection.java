/*
 * Links the bound download service to DownloadServiceManager. On connect it unwraps the
 * ServiceBinder, stores the service's launcher in the manager and calls onConnected on each
 * registered callback. On disconnect it only calls onDisconnected on each one.
 */
package com.eltaza.otrapp.services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;

final class DownloadServiceConnection implements ServiceConnection {
	final DownloadServiceManager owner;
	
	DownloadServiceConnection(DownloadServiceManager owner) {
		this.owner = owner;
	}
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// The binder must be a ServiceBinder; any other binder makes this cast throw
		// ClassCastException.
		Object service = ((ServiceBinder) binder).getTarget();
		owner.service = ((DownloadService) service).getLauncher();
		for (DownloadConnectionCallback callback : (ArrayList<DownloadConnectionCallback>) this.owner.connectionCallbacks) {
			callback.onConnected();
		}
	}
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// owner.service is left as it is here; DownloadServiceManager.disconnect is what resets it
		// to null.
		for (DownloadConnectionCallback callback : (ArrayList<DownloadConnectionCallback>) this.owner.connectionCallbacks) {
			callback.onDisconnected();
		}
	}
}
