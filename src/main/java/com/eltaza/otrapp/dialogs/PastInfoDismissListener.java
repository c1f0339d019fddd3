/*
 * Dialog button handler that closes the dialog delivering the click. Only the passed interface is
 * used, so every button index is treated the same.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

final class PastInfoDismissListener implements DialogInterface.OnClickListener
{
    final ShowPastInformationDialog owner;
    
    PastInfoDismissListener(final ShowPastInformationDialog owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}
