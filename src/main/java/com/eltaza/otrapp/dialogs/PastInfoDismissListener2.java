package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

/**
 * Only dismisses the clicked dialog, and the parameter shadows the field.
 */
final class PastInfoDismissListener2 implements DialogInterface.OnClickListener {

	final ShowPastInformationDialog dialog;
	
	PastInfoDismissListener2(ShowPastInformationDialog p) {
		dialog = p;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
