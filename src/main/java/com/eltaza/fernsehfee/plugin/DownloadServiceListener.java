/*
 * Download service listener that passes each task event to MainActivity's report methods. Each
 * callback first lets DownloadListenerAdapter do its own handling and then passes a file name or
 * path with the item id cast to int. Cancellation and failure both go to reportFileFailed.
 */
package com.eltaza.fernsehfee.plugin;

import com.eltaza.otrapp.services.DownloadListenerAdapter;
import com.eltaza.otrapp.tasks.DownloadController;

final class DownloadServiceListener
        extends DownloadListenerAdapter {
    MainActivity activity;

    DownloadServiceListener(MainActivity activity) {
        super(10);
        this.activity = activity;
    }

    @Override
    public final void onTaskPositioned(DownloadController controller, int position) {
        super.onTaskPositioned(controller, position);
        // Casting the long id to int keeps only its low 32 bits, so ids above Integer.MAX_VALUE
        // arrive changed.
        this.activity.reportFileStarted(controller.getItem().getFilename(), (int) controller.getItem().getId());
    }

    @Override
    public final void onTaskProgress(DownloadController controller, int progress, int speed, long finishTime) {
        super.onTaskProgress(controller, progress, speed, finishTime);
        // Integer division by 100 truncates, so a progress of 4550 is reported as 45 and 9999 as
        // 99.
        this.activity.reportFileProgress(controller.getFile().toString(), (int) controller.getItem().getId(), progress / 100);
    }

    @Override
    public final void onTaskCompleted(DownloadController controller) {
        super.onTaskCompleted(controller);
        // Start, failure and cancel events pass getFilename(), while progress and completion pass
        // getFile().toString(). One task can therefore be reported under two different strings.
        this.activity.reportFileCompleted(controller.getFile().toString(), (int) controller.getItem().getId());
    }

    @Override
    public final void onTaskFailed(DownloadController controller) {
        super.onTaskFailed(controller);
        this.activity.reportFileFailed(controller.getItem().getFilename(), (int) controller.getItem().getId());
    }

    @Override
    public final void onTaskCancelled(DownloadController controller) {
        super.onTaskCancelled(controller);
        // Reported exactly like a failure, so the receiver cannot tell a cancel from an error.
        this.activity.reportFileFailed(controller.getItem().getFilename(), (int) controller.getItem().getId());
    }
}
