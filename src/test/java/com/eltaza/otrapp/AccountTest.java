/*
 * Checks the main screen's account menu item against the stub server. For a known account, the
 * dialog must list its e-mail, points, status and end date. An unknown account gets the reactivate
 * prompt, whose positive button opens the website. accountDialog() stores the credentials, builds
 * the main activity, clicks the menu item and polls for the dialog fragment.
 */
package com.eltaza.otrapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.eltaza.Host;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.dialogs.ShowAccountDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Account (main menu): userinfo.php shown in the account dialog, or the reactivate prompt. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest
{
	@Before
	public void setUp()
	{
		Host.start();
	}

	@Test
	public void accountMenuShowsEmailPointsStatusAndUntil()
	{
		AlertDialog dialog = accountDialog("rich@example.com", "secret123");
		String text = String.valueOf(shadowOf(dialog).getMessage());
		assertTrue(text, text.contains("rich@example.com"));
		assertTrue(text, text.contains("500"));
		assertTrue(text, text.contains("Premium"));
		assertTrue(text, text.contains("2099-12-31"));
	}

	@Test
	public void unknownAccountGetsTheReactivatePromptWithItsWebsite()
	{
		AlertDialog dialog = accountDialog("nobody@example.com", "secret123");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reactivate), String.valueOf(shadowOf(dialog).getMessage()));
		// settle(0) runs the click's posted work before the test looks for the started intent.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(0);
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.video-portal.example", web.getDataString());
	}

	private static AlertDialog accountDialog(String email, String password)
	{
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("otr_email", email).putString("otr_password", password).commit();
		// The screen is built only after the credentials are committed, so it reads this account.
		OTRFFPluginActivity main = Robolectric.buildActivity(OTRFFPluginActivity.class).setup().get();
		// 500 ms let the screen's startup work run before the menu is used.
		Host.settle(500);
		shadowOf(main).clickMenuItem(R.id.menu_account);
		ShowAccountDialog shown = null;
		// Polls up to 100 times with 100 ms settles, about 10 s, for the fragment under the
		// account-info tag. assertNotNull fails the test if it never appears.
		for (int i = 0; i < 100 && shown == null; i++)
		{
			Host.settle(100);
			shown = (ShowAccountDialog) main.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.ACCOUNT_INFO");
		}
		assertNotNull("no account dialog", shown);
		// Returns the fragment's dialog, the AlertDialog whose message the tests read.
		return (AlertDialog) shown.getDialog();
	}
}
