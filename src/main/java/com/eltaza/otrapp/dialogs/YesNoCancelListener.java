/*
 * Cancel button for the yes/no dialog: it dismisses the dialog without running the yes action.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

final class YesNoCancelListener implements DialogInterface.OnClickListener {

	final YesNoDialog dialog;

	YesNoCancelListener(YesNoDialog p) {
		dialog = p;
	}

	@Override
	public void onClick(DialogInterface dlg, int which) {
		dlg.dismiss();
	}

}
