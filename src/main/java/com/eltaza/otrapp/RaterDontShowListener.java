package com.eltaza.otrapp;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Completely hides the rater dialog.
 */
final class RaterDontShowListener implements DialogInterface.OnClickListener {
	
	private final SharedPreferences.Editor editor;
	
	/**
	 * Creates a new listener.
	 * @param editor - the shared preferences editor
	 */
	RaterDontShowListener(SharedPreferences.Editor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// don't show the rater again
		if(null != this.editor) {
			// The key must match the one RaterGoToMarketListener writes; with a null editor the
			// dialog still closes but nothing is saved.
			this.editor.putBoolean("com.eltaza.otrapp.rater.DONT_SHOW", true);
			this.editor.commit();
		}
		
		// close the dialog
		dialog.dismiss();
	}
}
