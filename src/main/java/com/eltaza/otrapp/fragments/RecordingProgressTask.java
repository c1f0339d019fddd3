/*
 * Applies one download's progress report to the fragment. It reloads the task list from
 * DownloadManager and copies progress, speed and finish time into the task with the same EPG id.
 * It then rebuilds the list adapter and sets the activity's progress to the average over all
 * tasks.
 */
package com.eltaza.otrapp.fragments;

import com.eltaza.otrapp.OTRFFPluginActivity;
import com.eltaza.otrapp.ui.downloads.DownloadListAdapter;
import com.eltaza.otrapp.services.DownloadManager;
import com.eltaza.otrapp.tasks.DownloadController;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.util.ArrayList;

final class RecordingProgressTask implements Runnable {
    final DownloadingCallback callback;
    private final DownloadController download;
    private final int speed;
    private final long finishTime;
    private final int downloadProgress;

    RecordingProgressTask(DownloadingCallback callback, DownloadController download, int downloadProgress, int speed, long finishTime) {
        this.callback = callback;
        this.download = download;
        this.downloadProgress = downloadProgress;
        this.speed = speed;
        this.finishTime = finishTime;
    }

    @Override
    public final void run() {
        this.callback.fragment.downloads = DownloadManager.getTasks();
        for (DownloadTask task : (ArrayList<DownloadTask>) this.callback.fragment.downloads) {
            // Only the first task with a matching EPG id is updated; the values go into the
            // freshly loaded list, which the adapter then shows.
            if (task.getEpgId() == this.download.getItem().getEpgId()) {
                task.setProgressLarge(this.downloadProgress);
                task.setDownloadSpeed(this.speed);
                task.setTimestampFinish(this.finishTime);
                break;
            }
        }
        // Both UI updates are skipped while the plugin activity is not running.
        if (OTRFFPluginActivity.running.get()) {
            this.callback.fragment.setListAdapter(new DownloadListAdapter(this.callback.fragment.activity, this.callback.fragment.downloads));
        }
        if (this.callback.fragment.downloads.size() > 0) {
            int progress = 0;
            for (DownloadTask task : (ArrayList<DownloadTask>) this.callback.fragment.downloads) {
                progress += task.getProgressLarge();
            }
            // Integer average: tasks at 3000 and 6000 give 4500, and any remainder is dropped.
            progress /= this.callback.fragment.downloads.size();
            if (OTRFFPluginActivity.running.get()) {
                this.callback.fragment.activity.setProgress(progress);
            }
        } else {
            return;
        }
    }
}
