/*
 * DialogFragment that builds a fixed alert each time the fragment creates its dialog, so the
 * fragment manager can recreate it. newInstance takes no arguments because nothing in the dialog
 * varies.
 */
package com.eltaza.otrapp.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.eltaza.fernsehfee.plugin.R;

/**
 * Plain information dialog with the app icon, a short note and a Close button.
 */
public class ShowInformationDialog extends DialogFragment {

    public static ShowInformationDialog newInstance() {
        return new ShowInformationDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(R.string.information);
        builder.setMessage(R.string.info_unavailable);
        // InfoDismissListener gets this fragment, so the Close button can reach it.
        builder.setNeutralButton(R.string.close, new InfoDismissListener(this));
        return builder.create();
    }
}
