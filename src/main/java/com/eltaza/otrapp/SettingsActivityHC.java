package com.eltaza.otrapp;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.eltaza.fernsehfee.plugin.R;

import java.util.List;

/**
 * Settings split into headers, which are loaded from R.xml.preference_headers.
 */
public class SettingsActivityHC extends PreferenceActivity {
	private List headers = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		// Same folder-picker result handling as SettingsActivity. Request code 1 stores the
		// returned path.
		super.onActivityResult(requestCode, resultCode, (data==null) ? new Intent() : data);

		switch (requestCode) {
			case 1:
				if (data != null) {
					PreferenceManager.getDefaultSharedPreferences(this).edit().putString("fileDownloadFolder", data.getStringExtra("com.jalvoza.filepicker.PATH")).commit();
				}
				break;
		}
	}
	
	@Override
    public void onBuildHeaders(List<Header> target) {
		// Keeps a reference to the list that loadHeadersFromResource fills.
		headers = target;
		loadHeadersFromResource(R.xml.preference_headers, headers);
    }
}
