package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

/**
 * Button handler that only dismisses the clicked dialog.
 */
final class ConfirmDismissListener implements DialogInterface.OnClickListener {

	final HomeloadClickListener owner;

	ConfirmDismissListener(HomeloadClickListener p) {
		owner = p;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
