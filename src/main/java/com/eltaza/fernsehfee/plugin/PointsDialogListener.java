package com.eltaza.fernsehfee.plugin;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.eltaza.otrapp.account.PurchaseCallback;

/**
 * Purchase button of the not-enough-points dialog. It grants no points; it opens the website
 * where points are bought.
 */
final class PointsDialogListener implements PurchaseCallback {

	private final FragmentActivity activity;

	PointsDialogListener(CostDialogGeneral dialog) {
		activity = dialog.activity;
	}

	PointsDialogListener(OrderConfirmListener listener) {
		activity = listener.owner.activity;
	}

	@Override
	public void onPurchase() {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.video-portal.example"));
		activity.startActivity(intent);
	}
}
