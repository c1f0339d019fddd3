/*
 * Runnable that shows the long download-not-ready toast on the listener's activity when
 * HomeLoadCostListener posts it for retry code 1.
 */
package com.eltaza.otrapp;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

final class HomeLoadNotReadyToast implements Runnable {
	final HomeLoadCostListener callback;

	HomeLoadNotReadyToast(HomeLoadCostListener callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		Toast.makeText(this.callback.activity, R.string.download_not_ready, Toast.LENGTH_LONG)
				.show();
	}
}
