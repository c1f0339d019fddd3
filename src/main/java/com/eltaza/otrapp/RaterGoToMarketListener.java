package com.eltaza.otrapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

/**
 * Listener for the rater dialog, will open the app's market page
 * and disable the rater forever.
 */
final class RaterGoToMarketListener implements DialogInterface.OnClickListener {
	
	private final SharedPreferences.Editor editor;
	private final Context context;
	
	/**
	 * 
	 * @param editor - the shared preferences editor for disabling the rater
	 * @param context - the context to start the market in
	 */
	RaterGoToMarketListener(SharedPreferences.Editor editor, Context context) {
		this.editor = editor;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// don't show the rater again
		if(null != this.editor) {
			// Uses the same key as RaterDontShowListener, so either button suppresses the rater
			// for good.
			this.editor.putBoolean("com.eltaza.otrapp.rater.DONT_SHOW", true);
			this.editor.commit();
		}
		
		// go to the market
		Intent intent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.eltaza.otrapp"));
		// The flag is committed before leaving, so the rater stays off even if opening the market
		// fails.
		try {
			this.context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no market app on this device
			Toast.makeText(this.context, R.string.no_activity_found, Toast.LENGTH_SHORT).show();
		}
		
		// close the dialog
		dialog.dismiss();
	}

}
