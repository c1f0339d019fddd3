/*
 * Click listener that only hides the clicked dialog, whichever button was pressed, and takes no
 * other action.
 */
package com.eltaza.otrapp;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {

	final OTRFFPluginActivity activity;
	
	DismissOnClickListener(OTRFFPluginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss(); // just hide the dialog
	}
}
