/*
 * Called when the user picks purchase in the not-enough-points dialog.
 */
package com.eltaza.otrapp.account;

public interface PurchaseCallback {
	public void onPurchase();
}
