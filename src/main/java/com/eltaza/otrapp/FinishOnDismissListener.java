package com.eltaza.otrapp;

import com.eltaza.otrapp.dialogs.CompletionCallback;

/**
 * Finishes the host activity when the callback is invoked.
 */
final class FinishOnDismissListener implements CompletionCallback {
	final DownloadCostListener owner;

	FinishOnDismissListener(DownloadCostListener owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		// Reaches the activity through the owning listener, so the owner must still hold it.
		owner.activity.finish();
	}
}
