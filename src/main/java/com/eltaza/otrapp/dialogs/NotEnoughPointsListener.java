/*
 * Purchase callback that only needs an activity to start a view intent. The package constructors
 * take that activity from a CostDialog, or from the dialog behind a CostConfirmListener. The
 * protected constructor lets subclasses pass it directly.
 */
package com.eltaza.otrapp.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.eltaza.otrapp.account.PurchaseCallback;

/**
 * Purchase button of the not-enough-points dialog. It grants no points; it opens the website
 * where points are bought. The plug-in's dialog uses it too.
 */
public class NotEnoughPointsListener implements PurchaseCallback {

	private final FragmentActivity activity;

	protected NotEnoughPointsListener(FragmentActivity activity) {
		this.activity = activity;
	}

	NotEnoughPointsListener(CostDialog p) {
		this(p.activity);
	}

	NotEnoughPointsListener(CostConfirmListener p) {
		this(p.dialog.activity);
	}

	@Override
	public void onPurchase() {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.video-portal.example"));
		// startActivity throws ActivityNotFoundException if nothing on the device handles the view
		// intent.
		activity.startActivity(intent);
	}
}
