/*
 * Keeps the download service's pendingItems list and notifier in step with task events, reaching
 * both through owner.service. Starting a task adds its item and shows either one filename or a
 * task count. Progress averages getProgressLarge over pendingItems. Cancellation and completion
 * act on DownloadManager's remaining task count, and a failure posts a toast to the main thread.
 */
package com.eltaza.otrapp.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.tasks.DownloadController;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.util.ArrayList;

final class DownloadEventHandler extends DownloadListenerAdapter {
	final DownloadRequestHandler owner;
	private final Context context;
	
	DownloadEventHandler(DownloadRequestHandler owner, Context context) {
		super(1);
		this.owner = owner;
		this.context = context;
	}
	
	@Override
	public final void onTaskStarted(DownloadController download) {
		// Within this handler, items leave pendingItems only when onTaskCancelled finds no task
		// left.
		this.owner.service.pendingItems.add(download.getItem());
		// With exactly one task the notice names its file; with two or more it shows the count
		// instead.
		if (DownloadManager.getTasks().size() == 1) this.owner.service.notifier.showDownloading(download.getItem().getFilename());
		else this.owner.service.notifier.showDownloadCount(DownloadManager.getTasks().size());
	}
	@Override
	public final void onTaskPositioned(DownloadController download, int position) {
		
	}
	@Override
	public final void onTaskProgress(DownloadController download, int progress, int speed, long finishTime) {
		// The guard keeps the division below from running with a zero divisor.
		if (this.owner.service.pendingItems.size() != 0) {
			// Integer mean of all pending items, e.g. progresses 40 and 75 give 115 / 2 = 57, as
			// the division truncates.
			int meanProgress=0;
            for (DownloadTask item : (ArrayList<DownloadTask>) this.owner.service.pendingItems) {
            	meanProgress += item.getProgressLarge();
			}
            meanProgress /= this.owner.service.pendingItems.size();
            // Because of the short-circuit, updateProgressBar is not called while notifications
            // are off. When it returns false, the notification is rebuilt from scratch around this
            // task's filename.
            if (UserSettings.load(this.owner.service).isNotifyEnabled() && !this.owner.service.notifier.updateProgressBar(meanProgress)) {
				this.owner.service.notifier.clearNotification();
				this.owner.service.notifier.showDownloading(download.getItem().getFilename());
            }
		}
	}
	@Override
	public final void onTaskFailed(DownloadController download) {
		// A download that failed is reported here. A Toast needs a thread with a looper, and this
		// callback's thread is not known, so the toast is posted to the main thread.
		new Handler(Looper.getMainLooper()).post(new DownloadFailureToast(this, context, download));
	}
	@Override
	public final void onTaskCancelled(DownloadController download) {
		// Once no task remains, the pending list is emptied so later progress averages start
		// fresh; otherwise only the count is refreshed.
		if (DownloadManager.getTasks().size() == 0) {
			this.owner.service.pendingItems.clear();
			this.owner.service.notifier.clearNotification();
		} else {
			this.owner.service.notifier.showDownloadCount(DownloadManager.getTasks().size());
		}
	}
	@Override
	public final void onTaskCompleted(DownloadController download) {
		// The finished notice appears only when no task remains, and it points at the download that
		// finished.
		if (DownloadManager.getTasks().size() == 0) {
			this.owner.service.notifier.showCompleted(download.getItem().getSavedTo());
		} 
	}
	@Override
	public final void onTaskFinished(DownloadController download) {
		// Clears the notification only once pendingItems is empty; otherwise it stays for the
		// remaining items.
		if (this.owner.service.pendingItems.size() == 0) {
			this.owner.service.notifier.clearNotification();
		}
	}
	@Override
	public final void onTaskRemovedAt(DownloadController download, int position) {
		
	}
}
