/*
 * Button handler that dismisses whichever dialog was clicked; it reads nothing from its owner.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

final class FtpErrorDismissListener implements DialogInterface.OnClickListener {

	final FtpClickListener owner;

	FtpErrorDismissListener(FtpClickListener p) {
		owner = p;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
