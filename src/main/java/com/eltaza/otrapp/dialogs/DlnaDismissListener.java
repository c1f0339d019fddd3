/*
 * Button handler that dismisses the dialog it was clicked on and does nothing else.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

final class DlnaDismissListener implements DialogInterface.OnClickListener {

	final DLNADeviceDialog dialog;

	DlnaDismissListener(DLNADeviceDialog p) {
		dialog = p;
	}

	@Override
	public void onClick(DialogInterface v, int which) {
		v.dismiss();
	}
	
}
