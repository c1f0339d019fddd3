/*
 * Handles start requests from the service. A task whose id is already among the queued or
 * completed downloads is refused with a short toast; otherwise the task is enqueued, and the
 * manager is created on first use.
 */
package com.eltaza.otrapp.services;

import android.content.Context;
import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.util.ArrayList;

final class DownloadRequestHandler implements DownloadLauncher {
	final DownloadService service;
	
	DownloadRequestHandler(DownloadService service) {
		this.service = service;
	}
	
	@Override
	public final void startDownload(Context context, DownloadTask download) {
		boolean found;
		
		found = false;
		// getTasks returns a new list of the queued items, so this scan runs over a snapshot.
		for (DownloadTask d : (ArrayList<DownloadTask>) DownloadManager.getTasks()) {
			if (d.getId() == download.getId()) {
				found = true;
				Toast.makeText(context, R.string.download_exists, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		for (DownloadTask d : (ArrayList<DownloadTask>) DownloadManager.getCompleted()) {
			if (d.getId() == download.getId()) {
				found = true;
				Toast.makeText(context, R.string.download_exists, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
		if (!found) {
			// Only the first accepted request creates the manager; later requests reuse it without
			// another refresh.
			if (service.downloadManager == null) {
				service.downloadManager = DownloadManager.getInstance(context.getApplicationContext());
				// Registered only once, bound to this first context.
				service.downloadManager.setListener(new DownloadEventHandler(this, context));
			}
			
			service.downloadManager.enqueue(context, download);
		}
	}
}
