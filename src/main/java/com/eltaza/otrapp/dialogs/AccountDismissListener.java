/*
 * Dialog button handler that closes the dialog it belongs to. The dialog to close comes from the
 * click itself, so every button index gives the same result.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

final class AccountDismissListener implements DialogInterface.OnClickListener
{
    final ShowAccountDialog owner;
    
    AccountDismissListener(final ShowAccountDialog owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}
