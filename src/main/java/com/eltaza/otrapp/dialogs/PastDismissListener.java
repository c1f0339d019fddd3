/*
 * Dialog button handler that closes the dialog delivering the click. Only the passed interface is
 * used, so every button index has the same effect.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

final class PastDismissListener implements DialogInterface.OnClickListener
{
    final ShowPastInformationDialog owner;
    
    PastDismissListener(final ShowPastInformationDialog owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}
