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
        MainActivity.access$2400(this.activity, controller.getItem().getFileName(), (int) controller.getItem().getId());
    }

    @Override
    public final void onTaskProgress(DownloadController controller, int percent, int step, long bytes) {
        super.onTaskProgress(controller, percent, step, bytes);
        MainActivity.access$2500(this.activity, controller.getFile().toString(), (int) controller.getItem().getId(), percent);
    }

    @Override
    public final void onTaskAdded(DownloadController controller) {
        super.onTaskAdded(controller);
        MainActivity.access$2600(this.activity, controller.getFile().toString(), (int) controller.getItem().getId());
    }

    @Override
    public final void onTaskCancelled(DownloadController controller) {
        super.onTaskCancelled(controller);
        MainActivity.access$2700(this.activity, controller.getItem().getFileName(), (int) controller.getItem().getId());
    }
}
