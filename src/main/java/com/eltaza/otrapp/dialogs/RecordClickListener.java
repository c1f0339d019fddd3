/*
 * Record button of the current-program dialog. It asks the session manager to schedule a recording
 * for the program's EPG id, with RecordCallback handling the outcome. The dialog is passed along
 * so that a failure can close it.
 */
package com.eltaza.otrapp.dialogs;

import android.app.Dialog;
import android.view.View;

import com.eltaza.otrapp.download.OtrSessionManager;

final class RecordClickListener implements View.OnClickListener
{
    private final Dialog dialog;
    private final OtrSessionManager manager;
    final ShowCurrentInformationDialog owner;
    
    RecordClickListener(final ShowCurrentInformationDialog owner, final OtrSessionManager manager, final Dialog dialog) {
        super();
        this.owner = owner;
        this.manager = manager;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        this.manager.scheduleRecordings(this.owner.getActivity(), new RecordCallback(this, this.dialog), Long.valueOf(this.owner.program.getEpgId()));
    }
}
