/*
 * Dialog button handler that closes the dialog delivering the click. Which button was pressed
 * makes no difference, since only the passed interface is used.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

final class CurrentInfoDismissListener implements DialogInterface.OnClickListener
{
    final ShowCurrentInformationDialog owner;
    
    CurrentInfoDismissListener(final ShowCurrentInformationDialog owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}
