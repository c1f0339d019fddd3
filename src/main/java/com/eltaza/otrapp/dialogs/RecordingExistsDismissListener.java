/*
 * Closes the clicked dialog without removing anything.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

final class RecordingExistsDismissListener implements DialogInterface.OnClickListener {
    final RecordingExistsDialog dialog;

    RecordingExistsDismissListener(RecordingExistsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
