/*
 * Continue button of the low-memory prompt raised by DownloadClickListener. It repeats that
 * listener's download path without the memory check. With a file request it loads file lists
 * through a PastDownloadCallback; otherwise it shows the missing-URL alert.
 */
package com.eltaza.otrapp.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.download.OtrSessionManager;

final class LowMemoryContinueListener implements DialogInterface.OnClickListener
{
    private final Dialog dialog;
    private final OtrSessionManager manager;
    final DownloadClickListener owner;
    
    LowMemoryContinueListener(final DownloadClickListener downloadClickListener, final Dialog dialog, final OtrSessionManager manager) {
        super();
        this.owner = downloadClickListener;
        this.dialog = dialog;
        this.manager = manager;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // The program is reached through DownloadClickListener's owner, which is the past-program
        // dialog.
        if (this.owner.owner.program.getFileRequest() != null) {
            // The callback gets the past-program dialog, not the prompt being answered here.
            this.manager.loadFileLists(new PastDownloadCallback(this.owner.owner, this.manager, this.dialog), this.owner.owner.program);
        }
        else {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.owner.owner.activity);
            alertDialogBuilder.setTitle(this.owner.owner.activity.getString(R.string.information));
            alertDialogBuilder.setMessage(this.owner.owner.activity.getString(R.string.download_failed_no_url));
            alertDialogBuilder.setNeutralButton(R.string.ok, new DownloadErrorDismissListener(this.owner.owner));
            alertDialogBuilder.create().show();
        }
        // This runs after either branch, so the prompt never stays open once the user has chosen
        // to continue.
        dialogInterface.dismiss();
    }
}
