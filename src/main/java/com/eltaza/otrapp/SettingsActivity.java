/*
 * Preference screen built from five preference XML files that keeps each summary in step with the
 * stored values. It listens for shared-preference changes and walks the preference tree on each
 * change, masking passwords, showing other text values, and making checkboxes whose keys begin
 * with "radio_" behave as radio groups. It also writes the folder picked for "fileDownloadFolder"
 * back into preferences.
 */
package com.eltaza.otrapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.text.InputType;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.preferences.FolderPickClickListener;

public class SettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private SharedPreferences preferences = null;
	/**
	 * True while updateSummaries is changing checkboxes itself, so the changes that causes do not
	 * start another pass.
	 */
	private boolean suppressUpdates = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_otr);
		addPreferencesFromResource(R.xml.pref_performance);
		addPreferencesFromResource(R.xml.pref_download_manager);
		addPreferencesFromResource(R.xml.pref_ftp);
		addPreferencesFromResource(R.xml.pref_notifications);
		// The path picked here comes back through onActivityResult with request code 1.
		findPreference("fileDownloadFolder").setOnPreferenceClickListener(new FolderPickClickListener(this));
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Registered once here; every later change to any key runs updateSummaries.
		preferences.registerOnSharedPreferenceChangeListener(this);
		// A null key fills in all summaries and skips the radio-group logic.
		updateSummaries(getPreferenceScreen(), null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		// The parent is handed a blank Intent instead of null.
		super.onActivityResult(requestCode, resultCode, (data==null) ? new Intent() : data);

		switch (requestCode) {
			case 1:
				if (data != null) {
					// Stores the picked path under the folder key, and the change listener then
					// shows it as the summary.
					PreferenceManager.getDefaultSharedPreferences(this).edit().putString("fileDownloadFolder", data.getStringExtra("com.jalvoza.filepicker.PATH")).commit();
				}
				break;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Changes made by updateSummaries itself while the flag is set are skipped.
		if (!suppressUpdates)
			updateSummaries(getPreferenceScreen(), key);
	}

	/**
	 * Recurses into nested groups; pref must be a PreferenceGroup, or the casts fail.
	 */
	private void updateSummaries(Preference pref, String key) {
		for (int i = 0; i < ((PreferenceGroup) pref).getPreferenceCount(); i++) {
			Preference p = ((PreferenceGroup) pref).getPreference(i);
			if (p instanceof PreferenceGroup) {
				updateSummaries(p, key);
			} else if (p instanceof EditTextPreference) {
				// Display passwords as "*" characters.
				if ((((EditTextPreference) p).getEditText().getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
					// A password field shows a fixed row of asterisks once its key is stored, and
					// keeps its current summary until then.
					p.setSummary(preferences.contains(p.getKey()) ? "**********"
							: p.getSummary());
				} else {
					// Other text fields show the stored value, falling back to the current summary
					// or "".
					p.setSummary(preferences.getString(p.getKey(),
							(p.getSummary() != null) ? p.getSummary()
									.toString() : ""));
				}
			} else if (p instanceof CheckBoxPreference) {
				String myKey = p.getKey();
				// Runs only when the changed key and this box's key both start with "radio_".
				if (key != null && key.startsWith("radio_") && myKey.startsWith("radio_")) {
					// The group is the text between the first and second underscore:
					// "radio_quality_high" gives "quality".
					String group = myKey.split("_", 3)[1];
					String changedGroup = key.split("_", 3)[1];
					// setChecked writes the preference and fires the change listener again, so the
					// flag keeps that from starting a nested pass.
					suppressUpdates = true;
					
					// Within the changed key's group, that box is forced on and its siblings off,
					// so a group keeps a single ticked box.
					if (group.equals(changedGroup)) {
						if (key.equals(myKey)) {
							((CheckBoxPreference)p).setChecked(true);
						} else {
							((CheckBoxPreference)p).setChecked(false);
						}
					}
					
					suppressUpdates = false;
				}
			}
		}
	}
}
