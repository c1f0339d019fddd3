/*
 * Shows recordings instead of plain EPG info. Each EpgItem is copied into a DownloadTask through
 * its JSON form, and the download service is attached to the task as user data. For a past show,
 * the task's status picks the outcome: a ready recording opens the past-information dialog with
 * the item description as extra text, while a pending or failed one only shows a toast. Current
 * and future shows open their dialogs from the item, each under its own tag.
 */
package com.eltaza.otrapp.handlers;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.dialogs.ShowCurrentInformationDialog;
import com.eltaza.otrapp.dialogs.ShowFutureInformationDialog;
import com.eltaza.otrapp.dialogs.ShowPastInformationDialog;
import com.eltaza.otrapp.services.DownloadServiceManager;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.util.HashMap;

public final class RecordingInfoLauncher extends InfoDialogLauncher {
    private DownloadServiceManager service = null;

    public RecordingInfoLauncher(FragmentActivity activity, DownloadServiceManager service) {
        super(activity);
        this.service = service;
    }

    @Override
    public final void showInfo(EpgItem item) {
        if (item != null) {
            DownloadTask task = new DownloadTask();
            task.fromJson(item.toJson());
            // A past show from the EPG or the search carries no STATUS; it is offered as ready.
            if (task.getStatus() == 0) task.setStatus("1");
            // The description travels to the dialog in the extras under the key textDescription.
            HashMap extras = new HashMap();
            extras.put("textDescription", item.getDescription());
            this.showRecordingInfo(task, extras);
        }
    }

    /**
     * Show information of a recording.
     *
     * @param task   the recording
     * @param extras additional information for recording
     */
    @Override
    public final void showRecordingInfo(DownloadTask task, HashMap extras) {
        if (task != null) {
            // Status 1 is ready, 2 not yet ready and 3 failed, matching the toast texts; any other
            // value shows nothing.
            if (task.getStatus() == 1) {
                // Attaching the service before newInstance makes it part of the task the dialog is
                // built from.
                task.setUserData(this.service);
                ShowPastInformationDialog fragment = ShowPastInformationDialog.newInstance(task);
                fragment.setExtras(extras);
                fragment.show(this.activity.getSupportFragmentManager(), "com.eltaza.otrapp.dialog.PAST_INFO");
            } else if (task.getStatus() == 2) {
                Toast.makeText(this.activity, R.string.recording_not_ready, Toast.LENGTH_LONG).show();
            } else if (task.getStatus() == 3) {
                Toast.makeText(this.activity, R.string.recording_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void showCurrentInfo(EpgItem item) {
        if (item != null) {
            DownloadTask task = new DownloadTask();
            task.fromJson(item.toJson());
            // The task receives the service, while the dialog below is created from the item.
            task.setUserData(this.service);
            DialogFragment dlg = ShowCurrentInformationDialog.newInstance(item);
            dlg.show(this.activity.getSupportFragmentManager(), "com.eltaza.otrapp.dialog.CURRENT_INFO");
        }
    }

    @Override
    public final void showFutureInfo(EpgItem item) {
        if (item != null) {
            DownloadTask task = new DownloadTask();
            task.fromJson(item.toJson());
            task.setUserData(this.service);
            DialogFragment dlg = ShowFutureInformationDialog.newInstance(item);
            dlg.show(this.activity.getSupportFragmentManager(), "com.eltaza.otrapp.dialog.FUTURE_INFO");
        }
    }
}
