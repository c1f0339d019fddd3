/*
 * Builds and shows the long failure toast, then clears the notification when at most one item is
 * pending.
 */
package com.eltaza.otrapp.services;

import android.content.Context;
import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.tasks.DownloadController;

/**
 * Shows the failure message on the main thread, where DownloadEventHandler.onTaskFailed posts it.
 */
final class DownloadFailureToast implements Runnable {

	final DownloadEventHandler owner;
	private final Context context;
	private final DownloadController download;
	
	DownloadFailureToast(DownloadEventHandler owner, Context context,
			DownloadController download) {
		this.owner = owner;
		this.context = context;
		this.download = download;
	}
	
	@Override
	public final void run() {
		// The text is the download_x_failed string filled with the item's title, then " - ", then
		// the premium_download string, both read from the service.
		Toast.makeText(context, owner.owner.service.getString(R.string.download_x_failed, download.getItem().getTitle()) + " - " + owner.owner.service.getString(R.string.premium_download), Toast.LENGTH_LONG).show();
		// A count of zero or one means no other pending item is left to show in the notification.
		if (owner.owner.service.pendingItems.size() <= 1) owner.owner.service.notifier.clearNotification();
	}

}
