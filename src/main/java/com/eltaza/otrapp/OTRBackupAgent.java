/*
 * Registers the app's default shared preferences file with Android backup under a fixed key, so
 * those settings are saved and restored.
 */
package com.eltaza.otrapp;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class OTRBackupAgent extends BackupAgentHelper
{
	private String prefsKey = "otr_backup_prefs";
	
	@Override
	public void onCreate()
	{
        // The package name plus "_preferences" is the file Android uses for default shared
        // preferences.
        SharedPreferencesBackupHelper prefsHelper = new SharedPreferencesBackupHelper(
        									this, "com.eltaza.otrapp_preferences");
        addHelper(prefsKey, prefsHelper);
	}
}
