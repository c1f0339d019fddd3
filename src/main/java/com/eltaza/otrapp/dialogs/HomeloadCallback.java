/*
 * Reacts to the homeload request sent on cost confirm. Each retry shows a failure toast. Failure
 * signals the cost dialog's completion listener if one is set.
 */
package com.eltaza.otrapp.dialogs;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.net.RequestListener;

/**
 * Result listener for the homeload request, where start marks the download as homeloading and
 * reports success.
 */
final class HomeloadCallback implements RequestListener {

	final CostConfirmListener owner;
	
	HomeloadCallback(CostConfirmListener p) {
		owner = p;
	}

	@Override
	public void onStart() {
		owner.dialog.download.setHomeLoading(true);
		Toast.makeText(owner.dialog.activity, R.string.homeload_success, 
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onRetry(int retry) {
		// There is no first-retry check, so each retry shows another failure toast.
		Toast.makeText(owner.dialog.activity, R.string.homeload_failed, 
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFailure() {
		if (owner.dialog.dismissListener != null)
			owner.dialog.dismissListener.onComplete();
	}

}
