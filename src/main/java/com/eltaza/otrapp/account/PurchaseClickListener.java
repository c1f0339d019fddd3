/*
 * Runs the given PurchaseCallback when the positive button is pressed, then dismisses the dialog;
 * the callback runs first.
 */
package com.eltaza.otrapp.account;

import android.content.DialogInterface;

final class PurchaseClickListener implements DialogInterface.OnClickListener {
	private final PurchaseCallback callback;
	PurchaseClickListener(PurchaseCallback callback) {
		this.callback = callback;
	}
	public final void onClick(DialogInterface dialog, int which) {
		callback.onPurchase();
		dialog.dismiss();
	}
}
