/*
 * Checks the plug-in's settings screen. It verifies the two header titles, and that the account
 * page summarises the stored e-mail while masking the password. It then checks that the folder
 * header launches the file picker for a result, and that the picker's choice is saved as the
 * download folder. The picker is built by hand and its result is handed back by hand, because
 * Robolectric does not run activities that another activity starts.
 */
package com.eltaza.fernsehfee.plugin;

import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.eltaza.Host;
import com.eltaza.otrapp.SettingsTest;
import com.eltaza.otrapp.account.UserSettings;
import com.jalvoza.filepicker.FilePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The plug-in's settings: its headers for the account and the download folder. */
@RunWith(RobolectricTestRunner.class)
public class PluginSettingsTest
{
	@Before
	public void setUp()
	{
		Host.start();
	}

	@Test
	public void headersOpenTheAccountAndPickTheFolder()
	{
		// commit() writes synchronously, so the values are stored before the settings screen reads
		// them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("otr_email", "rich@example.com").putString("otr_password", "secret123").commit();
		PluginSettings settings = Robolectric.buildActivity(PluginSettings.class,
				new Intent(RuntimeEnvironment.getApplication(), PluginSettings.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
		assertEquals("Account", SettingsTest.title(settings, 0));
		assertEquals("Download folder", SettingsTest.title(settings, 1));

		PreferenceFragment account = SettingsTest.openHeader(settings, 0);
		assertEquals("rich@example.com", account.findPreference("otr_email").getSummary());
		// The password summary is a fixed mask and never shows the stored value.
		assertEquals("**********", account.findPreference("otr_password").getSummary());

		// Back closes the open account header and returns to the header list. settle(0) runs the
		// resulting main-looper work before the list is clicked.
		settings.onBackPressed();
		Host.settle(0);
		shadowOf(settings.getListView()).performItemClick(1);
		ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(FilePickerActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(1, asked.requestCode);
		// The picker is built from the very intent the settings screen sent. Pressing its use
		// button without choosing another folder sets the result that the last assertion expects
		// to be the external storage root.
		FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, asked.intent).setup().get();
		picker.findViewById(R.id.useButton).performClick();
		// Delivers the picker's result as Android would once it finishes, which reaches the
		// settings screen with request code 1.
		shadowOf(settings).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), UserSettings.load(settings).getDownloadFolder());
	}
}
