/*
 * Runnable that HomeLoadCostCallback posts to the UI thread on retry code 1; it shows a long
 * not-ready toast, then finishes the activity.
 */
package com.eltaza.otrapp;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

final class ToastDownloadNotReady implements Runnable {

	final HomeLoadCostCallback owner;
	
	/**
	 * Creates a new {@link ToastDownloadNotReady} instance.
	 */
	ToastDownloadNotReady(HomeLoadCostCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Toast.makeText(
				owner.activity, 
				R.string.download_not_ready,
				Toast.LENGTH_LONG).show();
		
		owner.activity.finish();
	}
}
