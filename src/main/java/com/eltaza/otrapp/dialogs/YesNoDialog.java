/*
 * Confirmation dialog fragment with a message and yes and no buttons. newInstance stores the
 * message and the YesNoAction listener in fields. Yes goes to YesNoConfirmListener and no to
 * YesNoCancelListener, and both receive this fragment. Because that state lives only in fields and
 * not in arguments, a recreated instance has neither, and onCreate handles that case.
 */
package com.eltaza.otrapp.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.eltaza.fernsehfee.plugin.R;

public class YesNoDialog extends DialogFragment {

	/**
	 * Package-visible so the button listeners, which get only this fragment, can reach the action.
	 */
	YesNoAction listener = null;
	private String message = null;

	public YesNoDialog() {
		super();
	}

	public static YesNoDialog newInstance(String message, YesNoAction l) {
		YesNoDialog dialog = new YesNoDialog();
		dialog.listener = l;
		dialog.message = message;
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilt by the system (rotation, process restart) through the no-arg constructor, the
		// dialog has no listener to answer, so it closes.
		if (listener == null) dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View dialogView = inflater.inflate(R.layout.yesno_dialog, null);

		// The builder uses both a message and an inflated view, so the layout appears below the
		// message text.
		builder.setIcon(R.drawable.action_warning);
		builder.setTitle(R.string.information);
		builder.setMessage(message);
		builder.setView(dialogView);
		builder.setPositiveButton(android.R.string.yes, new YesNoConfirmListener(
				                      this));
		builder.setNegativeButton(android.R.string.no, new YesNoCancelListener(
				                      this));
		return builder.create();
	}
}
