/*
 * Button handler of the cost dialog that dismisses the dialog before it looks at the owner's
 * dismiss listener.
 */
package com.eltaza.fernsehfee.plugin;

import android.content.DialogInterface;

final class DismissClickListener
        implements DialogInterface.OnClickListener {
    CostDialogGeneral owner;

    DismissClickListener(CostDialogGeneral dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The listener is read only when it is set, so a dialog without one needs no extra
        // handling here.
        if (this.owner.dismissListener != null) {
            DialogCallback dialogCallback = this.owner.dismissListener;
        }
    }
}
