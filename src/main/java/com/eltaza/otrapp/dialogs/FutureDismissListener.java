/*
 * Dialog button handler that closes the dialog delivering the click. It acts on the passed
 * interface alone, whatever button index arrives.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

final class FutureDismissListener implements DialogInterface.OnClickListener
{
    final ShowFutureInformationDialog owner;
    
    FutureDismissListener(final ShowFutureInformationDialog owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}
