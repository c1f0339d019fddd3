/*
 * Header-based preference screen whose header list is loaded from XML. Every header may open only
 * DefaultPreferenceFragment, and the folder path returned with request code 1 is written to
 * preferences.
 */
package com.eltaza.otrapp;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.preferences.DefaultPreferenceFragment;

import java.util.List;

public class SettingsActivityHC extends PreferenceActivity {
	/**
	 * Holds the list passed to onBuildHeaders so it refers to the headers that were loaded.
	 */
	private List headers = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		// A null result is replaced by a blank Intent before it reaches the parent.
		super.onActivityResult(requestCode, resultCode, (data==null) ? new Intent() : data);

		switch (requestCode) {
			case 1:
				if (data != null) {
					// Stores the path returned with request code 1 under "fileDownloadFolder".
					PreferenceManager.getDefaultSharedPreferences(this).edit().putString("fileDownloadFolder", data.getStringExtra("com.jalvoza.filepicker.PATH")).commit();
				}
				break;
		}
	}
	
	/**
	 * Header fragments are checked since API 19; the headers name only DefaultPreferenceFragment.
	 */
	@Override
	protected boolean isValidFragment(String fragmentName) {
		return DefaultPreferenceFragment.class.getName().equals(fragmentName);
	}
	
	@Override
    public void onBuildHeaders(List<Header> target) {
		headers = target;
		// Fills the framework's list in place; replacing it would leave the screen with no
		// headers.
		loadHeadersFromResource(R.xml.preference_headers, headers);
    }
}
