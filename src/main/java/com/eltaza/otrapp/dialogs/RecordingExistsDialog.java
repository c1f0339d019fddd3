/*
 * Warns that a recording already exists and offers two choices: close the dialog, or cancel the
 * recording through the session manager. The recording is kept both in a field and as JSON in the
 * arguments.
 */
package com.eltaza.otrapp.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.download.OtrSessionManager;

public class RecordingExistsDialog extends DialogFragment {

    EpgItem recording = null;


    public static RecordingExistsDialog newInstance(EpgItem recording) {
        RecordingExistsDialog dialog = new RecordingExistsDialog();
        dialog.recording = recording;
        // kept in the arguments, so a dialog recreated by the system still has its recording
        Bundle args = new Bundle();
        args.putString("recording", recording.toJson());
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A field that is still set means newInstance created this instance. Null means the system
        // recreated the fragment, so the item is rebuilt from the stored JSON.
        if (recording == null) {
            recording = new EpgItem();
            recording.fromJson(getArguments().getString("recording"));
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.action_warning);
        builder.setTitle(R.string.information);
        builder.setMessage(getActivity().getString(R.string.recording_double));
        builder.setNeutralButton(R.string.close, new RecordingExistsDismissListener(this));
        OtrSessionManager sessionManager = OtrSessionManager.getInstance(getActivity());
        // The session manager is fetched once here and handed to the listener on the cancel
        // button.
        builder.setPositiveButton(R.string.recording_cancel, new RecordingExistsClickListener(this, sessionManager));
        return builder.create();
    }
}
