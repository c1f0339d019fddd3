/*
 * Handles the download button of the past-program dialog. If free system memory is low, it shows a
 * prompt whose continue button leads to LowMemoryContinueListener, which repeats the file-request
 * check. Otherwise, when the program has a file request, it has the session manager load file
 * lists with a PastDownloadCallback. With no file request it shows an alert about the missing URL.
 */
package com.eltaza.otrapp.dialogs;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.download.OtrSessionManager;

/**
 * Download button. It checks free memory first, then requires a program URL before loadFileLists is
 * called.
 */
final class DownloadClickListener implements View.OnClickListener
{
    /**
     * The past-program dialog, handed on to the callbacks this listener creates.
     */
    private final Dialog dialog;
    private final OtrSessionManager manager;
    final ShowPastInformationDialog owner;
    
    DownloadClickListener(final ShowPastInformationDialog owner, final Dialog dialog, final OtrSessionManager manager) {
        super();
        this.owner = owner;
        this.dialog = dialog;
        this.manager = manager;
    }
    
    @Override
    public final void onClick(final View view) {
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager)this.owner.activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // less than 3 MB available: ask before downloading
        if (memoryInfo.availMem / 1048576L < 3L) {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.owner.activity);
            alertDialogBuilder.setTitle(this.owner.activity.getString(R.string.information));
            alertDialogBuilder.setMessage(this.owner.activity.getString(R.string.low_memory));
            alertDialogBuilder.setPositiveButton(R.string.continue_on, new LowMemoryContinueListener(this, this.dialog, this.manager));
            alertDialogBuilder.setNegativeButton(android.R.string.cancel, new LowMemoryCancelListener(this));
            alertDialogBuilder.create().show();
            // Returning here means nothing is requested until the user answers the prompt.
            return;
        }
        // Without a file request there is nothing to load, so control falls through to the
        // missing-URL alert.
        if (this.owner.program.getFileRequest() != null) {
            this.manager.loadFileLists(new PastDownloadCallback(this.owner, this.manager, this.dialog), this.owner.program);
            // The return keeps the missing-URL alert from showing once a request has been sent.
            return;
        }
        final AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(this.owner.activity);
        alertDialogBuilder2.setTitle(this.owner.activity.getString(R.string.information));
        alertDialogBuilder2.setMessage(this.owner.activity.getString(R.string.download_failed_no_url));
        // The single OK button goes to DownloadErrorDismissListener.
        alertDialogBuilder2.setNeutralButton(R.string.ok, new DownloadErrorDismissListener(this.owner));
        alertDialogBuilder2.create().show();
    }
}
