/*
 * Dialog button handler that closes the dialog delivering the click. It relies only on the passed
 * interface, so every button index behaves the same.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

final class InfoDismissListener implements DialogInterface.OnClickListener
{
    final ShowInformationDialog owner;
    
    InfoDismissListener(final ShowInformationDialog owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}
