/*
 * Default EPGInfoHandler that turns info requests into dialogs shown through the activity's
 * support fragment manager, all under the tag SHOW_INFO. Current and future shows get dialogs
 * built from their item. showInfo and showRecordingInfo open the generic information dialog, which
 * takes no arguments, so there the item or task only decides whether anything appears. A null item
 * or task shows nothing, and RecordingInfoLauncher overrides every handler method.
 */
package com.eltaza.otrapp.handlers;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.dialogs.ShowCurrentInformationDialog;
import com.eltaza.otrapp.dialogs.ShowFutureInformationDialog;
import com.eltaza.otrapp.dialogs.ShowInformationDialog;
import com.eltaza.otrapp.epgcontrol.EPGInfoHandler;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.util.HashMap;

public class InfoDialogLauncher implements EPGInfoHandler {
    /**
     * Must be a FragmentActivity because the dialogs need its support fragment manager.
     */
    protected FragmentActivity activity = null;

    public InfoDialogLauncher(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showInfo(EpgItem item) {
        if (item != null) {
            DialogFragment dlg = ShowInformationDialog.newInstance();
            dlg.show(this.activity.getSupportFragmentManager(), "SHOW_INFO");
        }
    }

    /**
     * Show information of a recording.
     *
     * @param task   the recording
     * @param extras additional information for recording
     */
    public void showRecordingInfo(DownloadTask task, HashMap extras) {
        if (task != null) {
            DialogFragment dlg = ShowInformationDialog.newInstance();
            dlg.show(this.activity.getSupportFragmentManager(), "SHOW_INFO");
        }
    }

    @Override
    public void showCurrentInfo(EpgItem item) {
        if (item != null) {
            DialogFragment dlg = ShowCurrentInformationDialog.newInstance(item);
            dlg.show(this.activity.getSupportFragmentManager(), "SHOW_INFO");
        }
    }

    @Override
    public void showFutureInfo(EpgItem item) {
        if (item != null) {
            DialogFragment dlg = ShowFutureInformationDialog.newInstance(item);
            dlg.show(this.activity.getSupportFragmentManager(), "SHOW_INFO");
        }
    }
}
