package com.eltaza.otrapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltaza.otrapp.account.AccountInfo;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.tasks.AccountInfoCallback;

/**
 * Internal callback for the account info request.<br>
 * Saves the received account data to the {@link UserSettings} instance and
 * stores the settings via the shared preferences editor.
 */
final class SettingsSaveCallback implements AccountInfoCallback {
	final OTRFFPluginActivity activity;
	private final UserSettings settings;

	/**
	 * Construct a new callback instance.
	 * @param activity - the referring activity.
	 * @param userSettings - the settings instance
	 */
	SettingsSaveCallback(OTRFFPluginActivity activity, UserSettings userSettings) {
		this.activity = activity;
		this.settings = userSettings;
	}

	@Override
	public void onSuccess(AccountInfo info) {
		// save account data
		this.settings.setPoints(info.getGwp());
		this.settings.setStatus(info.getStatus());
		this.settings.setUntil(info.getUntil());

		final UserSettings userSettings = this.settings;
		// save the user settings via SharedPreferences
		SharedPreferences.Editor editor = this.activity.getSharedPreferences(
				"com.eltaza.fernsehfee.plugin.shared_prefs", Context.MODE_PRIVATE)
				.edit();
		// The file name and keys must match wherever these preferences are read back; a points
		// value with unscaled value 15 and scale -2 is stored as "1.5E+3".
		editor.putBoolean(
				"save_login_pref",
				userSettings.isSaveLogin())
				.putBoolean(
						"notifyPref",
						userSettings.isNotifyEnabled())
				.putString(
						"points_pref",
						userSettings.getPoints().toEngineeringString())
				.putString(
						"status_pref",
						userSettings.getStatus())
				.putLong(
						"until_pref",
						userSettings.getUntil());
		// commit() writes synchronously and blocks until the preferences are on disk.
		editor.commit();
	}

	@Override
	public void onFailure() {}
}
