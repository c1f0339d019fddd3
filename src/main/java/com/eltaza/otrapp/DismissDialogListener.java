package com.eltaza.otrapp;

import android.content.DialogInterface;

/**
 * Common "Dismiss" dialog on click listener, just dismisses the dialog.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

	/**
	 * Ignores which button was pressed; every button only dismisses the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// no further actions yet
		dialog.dismiss();
	}
}
