/*
 * Dialog button handler that closes the dialog delivering the click. It uses only the passed
 * interface, so every button index is handled the same way.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

final class FutureInfoDismissListener implements DialogInterface.OnClickListener
{
    final ShowFutureInformationDialog owner;
    
    FutureInfoDismissListener(final ShowFutureInformationDialog owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}
