/*
 * Drives the app's settings screens through Robolectric and checks that what they show and store
 * matches the default shared preferences that UserSettings reads back. Each test seeds keys and
 * builds either SettingsActivityHC, a header list with one PreferenceFragment per header, or
 * SettingsActivity, one flat list. It then taps rows as a user would and reads summaries, checkbox
 * states and UserSettings values. The folder tests make a FilePickerActivity round trip: the
 * settings screen starts the picker for a result, the test drives the picker, and it hands the
 * result back by hand with receiveResult. The static helpers hold the tapping logic shared by all
 * tests.
 */
package com.eltaza.otrapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.eltaza.Host;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.preferences.DefaultPreferenceFragment;
import com.jalvoza.filepicker.FilePickerActivity;
import com.jalvoza.filepicker.fragments.FileListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings screens (SettingsActivityHC, SettingsActivity) and the download folder picked for them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	/**
	 * The application's default preferences, the store every test seeds before opening a screen;
	 * set in setUp.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp()
	{
		Host.start();
		// Taken from the application context, so values written here are the ones the activities
		// built later read.
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void headerScreensShowAndEditTheAccountAndLayoutKeys()
	{
		// commit writes synchronously, so the values are stored before the main activity is built.
		prefs.edit().putString("otr_email", "rich@example.com").putString("otr_password", "secret123").commit();
		// opened from the main menu
		OTRFFPluginActivity main = Robolectric.buildActivity(OTRFFPluginActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		Intent asked = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsActivityHC.class.getName(), asked.getComponent().getClassName());
		// The menu only records the intent, so the settings activity is built by hand from that
		// same intent.
		SettingsActivityHC hc = Robolectric.buildActivity(SettingsActivityHC.class, asked).setup().get();
		// Header positions are fixed: Account is first and Notifications fifth; headers 1 and 2
		// are opened below for the radio keys and the folder key.
		assertEquals("Account", title(hc, 0));
		assertEquals("Notifications", title(hc, 4));

		PreferenceFragment account = openHeader(hc, 0);
		assertEquals("rich@example.com", account.findPreference("otr_email").getSummary());
		// A stored password is never shown; its summary is a fixed mask of ten asterisks, while
		// the email appears as stored.
		assertEquals("**********", account.findPreference("otr_password").getSummary());
		click(account, "otr_email");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditTextPreference) account.findPreference("otr_email")).getEditText().setText("poor@example.com");
		// Only the dialog's positive button commits the edited text; after it, both the row
		// summary and UserSettings must show the new address.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(0);
		assertEquals("poor@example.com", account.findPreference("otr_email").getSummary());
		assertEquals("poor@example.com", UserSettings.load(hc).getEmail());

		// Going back leaves the account fragment so the next header can be tapped; openHeader then
		// picks whichever fragment is added at that moment.
		hc.onBackPressed();
		Host.settle(0);
		PreferenceFragment performance = openHeader(hc, 1);
		click(performance, "radio_po_horizontal");
		// The radio_po keys act as a pair, so ticking horizontal unticks vertical, while the
		// radio_lo pair keeps its ticked entry.
		assertFalse(((CheckBoxPreference) performance.findPreference("radio_po_vertical")).isChecked());
		assertTrue(((CheckBoxPreference) performance.findPreference("radio_lo_horizontal")).isChecked());
		assertFalse(UserSettings.load(hc).isRadioPoVertical());
	}

	@Test
	public void singleScreenShowsEverySettingWithSummariesAndRadioGroups()
	{
		prefs.edit().putString("ftpHost", "ftp.example.org").putString("ftpPassword", "ftppass").commit();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Host.settle(0);
		assertEquals("ftp.example.org", settings.findPreference("ftpHost").getSummary());
		// No ftpPort was seeded, so 21 is the summary shown without a stored value.
		assertEquals("21", settings.findPreference("ftpPort").getSummary());
		assertEquals("**********", settings.findPreference("ftpPassword").getSummary());
		// no password stored yet: no mask
		assertNotEquals("**********", settings.findPreference("otr_password").getSummary());
		assertNotNull(settings.findPreference("notifyPref"));

		// SettingsActivity has no fragments; its own ListView holds every preference, so clickIn
		// works on it directly.
		clickIn(settings.getListView(), settings.findPreference("radio_lo_vertical"));
		// Ticking radio_lo_vertical unticks its partner and leaves radio_po_vertical as it was.
		assertFalse(((CheckBoxPreference) settings.findPreference("radio_lo_horizontal")).isChecked());
		assertTrue(((CheckBoxPreference) settings.findPreference("radio_po_vertical")).isChecked());
		assertTrue(UserSettings.load(settings).isRadioLoVertical());
	}

	@Test
	public void downloadFolderIsPickedWithTheFilePicker()
	{
		File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
		// mkdirs returns false when the folder already exists, hence the isDirectory fallback.
		assertTrue(movies.mkdirs() || movies.isDirectory());
		SettingsActivityHC hc = Robolectric.buildActivity(SettingsActivityHC.class).setup().get();
		click(openHeader(hc, 2), "fileDownloadFolder");
		ShadowActivity.IntentForResult asked = shadowOf(hc).getNextStartedActivityForResult();
		assertEquals(FilePickerActivity.class.getName(), asked.intent.getComponent().getClassName());
		// The picker is started for a result with request code 1; the same intent is passed to
		// receiveResult later to route the result back.
		assertEquals(1, asked.requestCode);

		FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, asked.intent).setup().get();
		// The file list lives in a FileListFragment; its adapter items are File objects, compared
		// with equals below.
		ListView files = ((FileListFragment) picker.getSupportFragmentManager().findFragmentById(R.id.fileListFragment)).getListView();
		// Clicks the row whose item equals the Movies folder; if none matches, nothing is selected
		// and the final assertion fails.
		for (int i = 0; i < files.getAdapter().getCount(); i++)
			if (movies.equals(files.getAdapter().getItem(i)))
				shadowOf(files).performItemClick(i);
		picker.findViewById(R.id.useButton).performClick();
		assertTrue(picker.isFinishing());
		// Robolectric does not pass results between activities, so the picker's code and data are
		// delivered to the settings screen by hand.
		shadowOf(hc).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(movies.getAbsolutePath(), UserSettings.load(hc).getDownloadFolder());
	}

	@Test
	public void cancelledPickerKeepsTheFolder()
	{
		prefs.edit().putString("fileDownloadFolder", "/sdcard/otr").commit();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		clickIn(settings.getListView(), settings.findPreference("fileDownloadFolder"));
		ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(FilePickerActivity.class.getName(), asked.intent.getComponent().getClassName());
		FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, asked.intent).setup().get();
		picker.findViewById(R.id.cancelButton).performClick();
		shadowOf(settings).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Cancel ends the picker with RESULT_CANCELED, and the seeded folder must survive that
		// result unchanged.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertEquals("/sdcard/otr", UserSettings.load(settings).getDownloadFolder());
	}

	public static String title(PreferenceActivity activity, int position)
	{
		// Header.getTitle resolves a title resource against the activity's resources;
		// String.valueOf turns a null title into "null" rather than throwing.
		return String.valueOf(((PreferenceActivity.Header) activity.getListView().getAdapter().getItem(position)).getTitle(activity.getResources()));
	}

	/** Taps a header as the user would; the header's fragment opens in the activity. */
	public static PreferenceFragment openHeader(PreferenceActivity activity, int position)
	{
		shadowOf(activity.getListView()).performItemClick(position);
		Host.settle(0);
		// Returns the first PreferenceFragment still added, so a fragment removed by an earlier
		// back press is skipped; an AssertionError follows when none is found.
		for (Fragment f : activity.getFragmentManager().getFragments())
			if (f instanceof PreferenceFragment && f.isAdded())
				return (PreferenceFragment) f;
		throw new AssertionError("no fragment opened for header " + position);
	}

	public static void click(PreferenceFragment fragment, String key)
	{
		Host.settle(0);
		// The list is found by the standard android.R.id.list id; the fragment must already have a
		// view, since getView would otherwise return null.
		clickIn((ListView) fragment.getView().findViewById(android.R.id.list), fragment.findPreference(key));
	}

	/** Taps the preference's row in the list. */
	public static void clickIn(ListView list, Preference preference)
	{
		// Matching is by identity, so the Preference must be the very object the adapter holds;
		// the first match is tapped and the loop stops.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == preference)
			{
				shadowOf(list).performItemClick(i);
				Host.settle(0);
				return;
			}
		throw new AssertionError("not listed: " + preference.getKey());
	}
}
