package com.eltaza.otrapp.fragments;

import com.eltaza.otrapp.OTRFFPluginActivity;
import com.eltaza.otrapp.ui.downloads.DownloadListAdapter;
import com.eltaza.otrapp.services.DownloadManager;
import com.eltaza.otrapp.tasks.DownloadController;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.util.ArrayList;

/**
 * Copies one download's progress figures into the shared download list, rebuilds the list adapter,
 * and pushes the average progress of all downloads to the activity.
 */
final class RecordingProgressTask implements Runnable {
    final DownloadingCallback fragment;
    private final DownloadController program;
    private final int size;
    private final long timestamp;
    private final int position;

    RecordingProgressTask(DownloadingCallback fragment, DownloadController program, int position, int size, long timestamp) {
        this.fragment = fragment;
        this.program = program;
        this.position = position;
        this.size = size;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        // The list is replaced with the manager's current tasks before the update, so earlier
        // edits to the old list are not carried over.
        this.fragment.fragment.downloads = DownloadManager.getTasks();
        for (DownloadTask task : (ArrayList<DownloadTask>) this.fragment.fragment.downloads) {
            // Only the first task with a matching program id is updated; later duplicates keep
            // their old values.
            if (task.getEpgId() == this.program.getItem().getEpgId()) {
                task.setProgressLarge(this.position);
                task.setDownloadSpeed(this.size);
                task.setTimestampFinish(this.timestamp);
                break;
            }
        }
        // The adapter is rebuilt only while the plugin activity is running.
        if (OTRFFPluginActivity.running.get()) {
            this.fragment.fragment.setListAdapter(new DownloadListAdapter(this.fragment.fragment.activity, this.fragment.fragment.downloads));
        }
        if (this.fragment.fragment.downloads.size() > 0) {
            int progress = 0;
            for (DownloadTask task : (ArrayList<DownloadTask>) this.fragment.fragment.downloads) {
                progress += task.getProgressLarge();
            }
            // Integer division truncates, e.g. progress 100 and 51 over two tasks gives 75. The
            // size check above rules out division by zero.
            progress /= this.fragment.fragment.downloads.size();
            if (OTRFFPluginActivity.running.get()) {
                this.fragment.fragment.activity.setProgress(progress);
            }
        } else {
            return;
        }
    }
}
