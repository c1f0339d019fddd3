/*
 * Confirm button for the yes/no dialog.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

final class YesNoConfirmListener implements DialogInterface.OnClickListener {

	final YesNoDialog dialog;

	YesNoConfirmListener(YesNoDialog p) {
		dialog = p;
	}

	@Override
	public void onClick(DialogInterface dlg, int which) {
		// The yes action runs before dismiss, so it executes while the dialog is still showing.
		dialog.listener.onYes();
		dlg.dismiss();
	}
	
}
