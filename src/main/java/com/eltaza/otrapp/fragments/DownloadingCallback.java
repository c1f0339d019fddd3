/*
 * Forwards download events to the in-progress downloads fragment, posting list changes to the
 * activity's UI thread. A removal animates the row away, progress updates a row, a start rebuilds
 * the list, and a failure posts EmptyListProgressTask. Finished, cancelled, completed and
 * positioned events are ignored. State changes notify the adapter directly on the calling thread.
 */
package com.eltaza.otrapp.fragments;

import com.eltaza.otrapp.OTRFFPluginActivity;
import com.eltaza.otrapp.ui.downloads.DownloadListAdapter;
import com.eltaza.otrapp.services.DownloadListenerAdapter;
import com.eltaza.otrapp.tasks.DownloadController;

final class DownloadingCallback extends DownloadListenerAdapter {
    final DownloadingFragment fragment;

    DownloadingCallback(DownloadingFragment fragment) {
        super(2);
        this.fragment = fragment;
    }

    @Override
    public final void onTaskRemovedAt(DownloadController task, int index) {
        // the removal is only animated while the activity is running
        if (OTRFFPluginActivity.running.get()) {
            // Nothing is posted while the activity is not running, so in that case neither the
            // list entry nor the row is removed.
            fragment.activity.runOnUiThread(new DownloadingRemoveRunnable(this, task));
        }
    }

    @Override
    public final void onTaskFinished(DownloadController task) {
    }

    @Override
    public final void onTaskFailed(DownloadController task) {
        // A failed task posts an EmptyListProgressTask to the UI thread.
        fragment.activity.runOnUiThread(new EmptyListProgressTask(this));
    }

    @Override
    public final void onTaskProgress(DownloadController task, int progress, int speed, long finishTime) {
        // Each progress event posts a new RecordingProgressTask carrying that task's progress,
        // speed and finish time.
        fragment.activity.runOnUiThread(new RecordingProgressTask(this, task, progress, speed, finishTime));
    }

    @Override
    public final void onTaskStarted(DownloadController task) {
        // A started task triggers a full reload through DownloadingRefreshRunnable, which sets a
        // new adapter.
        fragment.activity.runOnUiThread(new DownloadingRefreshRunnable(this));
    }

    @Override
    public final void onTaskCancelled(DownloadController task) {
    }

    @Override
    public final void onStateChanged() {
        ((DownloadListAdapter) fragment.getListAdapter()).notifyDataSetChanged();
    }

    @Override
    public final void onTaskCompleted(DownloadController task) {
    }

    @Override
    public final void onTaskPositioned(DownloadController task, int position) {
    }
}
