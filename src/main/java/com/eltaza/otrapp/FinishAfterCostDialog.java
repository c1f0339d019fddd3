package com.eltaza.otrapp;

import com.eltaza.otrapp.dialogs.CompletionCallback;

/**
 * Finishes the host activity when called back by the cost dialog.
 */
final class FinishAfterCostDialog implements CompletionCallback {

	final HomeLoadCostCallback owner;
	
	FinishAfterCostDialog(HomeLoadCostCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public void onComplete() {
		// Ends the host activity when the HOMELOAD cost dialog completes.
		owner.activity.finish();
	}

}
