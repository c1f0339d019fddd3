/*
 * Dismisses the dialog when its negative button is pressed.
 */
package com.eltaza.otrapp.account;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
