/*
 * Opens the app's settings screen from the FTP test dialog and then closes the dialog.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.eltaza.otrapp.SettingsActivity;
import com.eltaza.otrapp.SettingsActivityHC;

final class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    final FTPTestDialog dialog;

    OpenSettingsClickListener(FTPTestDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        final Intent startSettings;
        // Devices below Honeycomb (API 11) get SettingsActivity, newer ones SettingsActivityHC,
        // e.g. API 10 opens SettingsActivity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            startSettings = new Intent(this.dialog.activity, SettingsActivity.class);
        } else {
            startSettings = new Intent(this.dialog.activity, SettingsActivityHC.class);
        }

        // The settings activity is started before the dialog is dismissed.
        dialog.startActivity(startSettings);

        d.dismiss();
    }
}
