/*
 * Homeload button of the past-program dialog. When the program has a file request, the session
 * manager loads its file lists and CostHomeloadListener receives the result together with the
 * dialog. Otherwise an information alert reports the missing URL. Unlike the download button, this
 * path has no memory check.
 */
package com.eltaza.otrapp.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.download.OtrSessionManager;

final class HomeloadClickListener implements View.OnClickListener
{
    private final Dialog dialog;
    private final OtrSessionManager manager;
    final ShowPastInformationDialog owner;
    
    HomeloadClickListener(final ShowPastInformationDialog owner, final OtrSessionManager manager, final Dialog dialog) {
        super();
        this.owner = owner;
        this.manager = manager;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.owner.program.getFileRequest() != null) {
            // The dialog is handed to the callback along with this listener, so the result handler
            // can reach both.
            this.manager.loadFileLists(new CostHomeloadListener(this, this.dialog), this.owner.program);
            // The return keeps the missing-URL alert from appearing once a request has been sent.
            return;
        }
        // Without a URL nothing is requested. The alert's OK goes to HomeloadErrorDismissListener.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.owner.activity);
        alertDialogBuilder.setTitle(this.owner.activity.getString(R.string.information));
        alertDialogBuilder.setMessage(this.owner.activity.getString(R.string.download_failed_no_url));
        alertDialogBuilder.setNeutralButton(R.string.ok, new HomeloadErrorDismissListener(this));
        alertDialogBuilder.create().show();
    }
}
