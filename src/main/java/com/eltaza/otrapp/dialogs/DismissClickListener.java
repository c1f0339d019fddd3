/*
 * Closes the dialog that delivered the click and does nothing else; the stored test dialog is not
 * touched.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final FTPTestDialog dialog;

    DismissClickListener(FTPTestDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
