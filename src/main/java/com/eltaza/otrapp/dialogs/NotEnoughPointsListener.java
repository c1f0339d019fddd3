package com.eltaza.otrapp.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.eltaza.otrapp.account.PurchaseCallback;

/**
 * Purchase button of the not-enough-points dialog. It grants no points; it opens the website
 * where points are bought.
 */
final class NotEnoughPointsListener implements PurchaseCallback {

	private final FragmentActivity activity;

	NotEnoughPointsListener(CostDialog p) {
		activity = p.activity;
	}

	NotEnoughPointsListener(CostConfirmListener p) {
		activity = p.dialog.activity;
	}

	@Override
	public void onPurchase() {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.video-portal.example"));
		activity.startActivity(intent);
	}
}
