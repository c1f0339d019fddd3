/*
 * Dismisses the alert whose button was clicked. The owning HomeloadClickListener is kept, but
 * onClick does not use it.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

/**
 * OK button of the homeload's missing-URL dialog, which only dismisses it.
 */
final class HomeloadErrorDismissListener implements DialogInterface.OnClickListener {

	final HomeloadClickListener owner;

	HomeloadErrorDismissListener(HomeloadClickListener p) {
		owner = p;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
