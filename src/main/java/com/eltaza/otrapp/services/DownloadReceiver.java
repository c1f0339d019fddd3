/*
 * Broadcast receiver that DownloadServiceManager.connect registers for its download action and
 * disconnect unregisters.
 */
package com.eltaza.otrapp.services;

import android.content.BroadcastReceiver;

final class DownloadReceiver extends BroadcastReceiver {

	final DownloadServiceManager owner;
	
	DownloadReceiver(DownloadServiceManager owner) {
		this.owner = owner;
	}
	
	@Override
    public final void onReceive(android.content.Context context, android.content.Intent intent) {
		intent.getExtras();
		for (Object ob : owner.observers) {
		}
	}
	
	
}
