/*
 * Wraps an indeterminate spinner ProgressDialog in a Sherlock dialog fragment. The dialog's title,
 * message and cancelable flag come from the fragment's arguments bundle. newInstance fills that
 * bundle with a loading title, a formats message and cancelable set to true. onCreateDialog reads
 * the bundle back, so these settings survive when the system recreates the fragment. The fragment
 * listens for both the neutral Cancel button and cancel events, and either one dismisses the
 * dialog.
 */
package com.eltaza.otrapp.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.eltaza.fernsehfee.plugin.R;

public class ProgressDialogFragment extends SherlockDialogFragment implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    /**
     * A fixed string exposed for callers; nothing in this class reads it.
     */
    public static String TAG = "com.eltaza.otrapp.dialog.PROGRESS_DIALOG";

    /**
     * Placeholders only; onCreateDialog overwrites all three from the arguments.
     */
    private int titleRes = android.R.string.unknownName;
    private int messageRes = android.R.string.unknownName;
    private boolean cancelable = true;

    private ProgressDialog progressDialog = null;


    public static ProgressDialogFragment newInstance() {
        ProgressDialogFragment frag = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("title", R.string.loading);
        bundle.putInt("message", R.string.progress_formats);
        bundle.putBoolean("cancelable", true);
        frag.setArguments(bundle);
        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments must be non-null, so the fragment has to come from newInstance or have its
        // arguments set. A missing key reads as 0 or false.
        this.titleRes = getArguments().getInt("title");
        this.messageRes = getArguments().getInt("message");
        this.cancelable = getArguments().getBoolean("cancelable");

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIcon(android.R.drawable.ic_dialog_info);
        progressDialog.setTitle(this.titleRes);
        progressDialog.setMessage(getActivity().getString(this.messageRes));
        progressDialog.setOnCancelListener(this);
        // With cancelable false, Back does not cancel the dialog, but the neutral button still
        // dismisses it.
        progressDialog.setCancelable(this.cancelable);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, getString(R.string.cancel), this);
        return progressDialog;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the neutral button is handled; any other button id does nothing.
        switch (which) {
            case ProgressDialog.BUTTON_NEUTRAL: {
                dialog.dismiss();
                break;
            }
        }
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
