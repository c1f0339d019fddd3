/*
 * Record button of the future-program dialog. It asks the session manager to schedule a recording
 * for the program's EPG id. FutureRecordCallback handles the outcome, and the dialog is passed
 * along so that a failure can close it.
 */
package com.eltaza.otrapp.dialogs;

import android.app.Dialog;
import android.view.View;

import com.eltaza.otrapp.download.OtrSessionManager;

final class FutureRecordClickListener implements View.OnClickListener
{
    private final Dialog dialog;
    private final OtrSessionManager manager;
    final ShowFutureInformationDialog owner;
    
    FutureRecordClickListener(final ShowFutureInformationDialog showFutureInformationDialog, final OtrSessionManager manager, final Dialog dialog) {
        super();
        this.owner = showFutureInformationDialog;
        this.manager = manager;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        this.manager.scheduleRecordings(this.owner.activity, new FutureRecordCallback(this, this.dialog), Long.valueOf(this.owner.program.getEpgId()));
    }
}
