/*
 * Starts the file picker with startActivityForResult, so the result goes back to the activity
 * given here.
 */
package com.eltaza.otrapp.preferences;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import com.jalvoza.filepicker.FilePickerActivity;

/**
 * Opens the folder picker for the download folder preference. The settings activity receives the
 * chosen path under request code 1 and stores it in fileDownloadFolder.
 */
public final class FolderPickClickListener implements Preference.OnPreferenceClickListener {
	private final Activity activity;

	public FolderPickClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// The request code 1 must match the code the activity checks when it handles results.
		this.activity.startActivityForResult(new Intent(this.activity, FilePickerActivity.class), 1);
		// Returning true marks the click as handled.
		return true;
	}
}
