/*
 * Checks the login the session manager does with the stored account, against the test host.
 * Host.start() runs before each test, and Host.settle is called in loops to give background work
 * time. An account goes into the default preferences first, and then LIST is requested. A login is
 * seen in two places: the session id written into the "com.eltaza.otr.global" preferences, and the
 * "ck_otrappSID" cookie JSON in the default preferences. The failing cases are read from the
 * reply's body or errorCode and from the latest toast.
 */
package com.eltaza.otrapp.download;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eltaza.Host;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.net.HttpResponse;
import com.eltaza.otrapp.OTRFFPluginActivity;
import com.eltaza.otrapp.SettingsActivityHC;
import com.eltaza.otrapp.notify.slider.SliderItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Login with the stored account: at the start, again on a "not logged in" reply, and its failures. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
	/** A list that needs a login, asked without cs, so only the session cookie can identify the caller. */
	static final String LIST = "http://www.mediaservice.example/downloader/api/request_list2.php?showonly=scheduled";
	/**
	 * The default preferences hold the account ("otr_email", "otr_password") and the kept session
	 * cookie under "ck_otrappSID".
	 */
	private SharedPreferences prefs;
	/**
	 * A successful login writes the session id here under "com.eltaza.OTRApp.LOGIN_USER_SESSION",
	 * so a null value there means no login has succeeded.
	 */
	private SharedPreferences global;
	/** Held here: the preferences keep their listeners only weakly. */
	private SharedPreferences.OnSharedPreferenceChangeListener listener;

	@Before
	public void setUp()
	{
		Host.start();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		global = RuntimeEnvironment.getApplication().getSharedPreferences("com.eltaza.otr.global", 0);
	}

	@Test
	public void startLogsInAndKeepsTheSessionCookie() throws Exception
	{
		account("rich@example.com", "secret123");
		// the start logs in twice in the background; count the stored sessions
		final int[] logins = {0};
		// Each write of the session key adds 1 and every other key adds 0, so the count is the
		// number of sessions stored since the listener was registered.
		listener = (store, key) -> logins[0] += "com.eltaza.OTRApp.LOGIN_USER_SESSION".equals(key) ? 1 : 0;
		global.registerOnSharedPreferenceChangeListener(listener);
		OTRFFPluginActivity main = Robolectric.buildActivity(OTRFFPluginActivity.class).setup().get();
		// Polls at most 100 times for 100 ms each and stops as soon as two sessions have been
		// stored; if fewer come, the assert message below shows the count.
		for (int i = 0; i < 100 && logins[0] < 2; i++)
			Host.settle(100);
		assertTrue("logins: " + logins[0], logins[0] >= 2);

		// a new session manager is served (with the kept cookie, or after a login of its own), and a session cookie is kept
		HttpResponse reply = OtrSessionManager.create(main).request(LIST, null, null);
		// The list's body begins with "<FILES>"; any other reply fails here and shows its body as
		// the message.
		assertTrue(reply.getBody(), reply.getBody().startsWith("<FILES>"));
		// The "{}" default has no "domain", so if no cookie was kept, getString throws and the
		// test fails.
		JSONObject cookie = new JSONObject(prefs.getString("ck_otrappSID", "{}"));
		assertEquals("www.mediaservice.example", cookie.getString("domain"));
	}

	@Test
	public void notLoggedInReplyLogsInOnceAndRepeatsTheRequest() throws Exception
	{
		account("rich@example.com", "secret123");
		// The cookies were cleared, so this first request goes out without a session and has to
		// log in by itself.
		OtrSessionManager session = signedOut();
		HttpResponse reply = session.request(LIST, null, null);
		assertTrue(reply.getBody(), reply.getBody().startsWith("<FILES>"));
		// The id is read after the first request so that it can be compared after the second one;
		// the same value there shows that no new session was stored.
		String id = global.getString("com.eltaza.OTRApp.LOGIN_USER_SESSION", null);
		assertNotNull(id);
		// the next request carries the session cookie: no second login
		assertTrue(session.request(LIST, null, null).getBody().startsWith("<FILES>"));
		assertEquals(id, global.getString("com.eltaza.OTRApp.LOGIN_USER_SESSION", null));
	}

	@Test
	public void wrongPasswordGivesTheFailedLoginMessage() throws Exception
	{
		account("rich@example.com", "wrong");
		HttpResponse reply = signedOut().request(LIST, null, null);
		// With a wrong password the "NOT_LOGGED_IN" body reaches the caller unchanged, and the
		// failed-login toast is shown instead of a session being stored.
		assertEquals("NOT_LOGGED_IN", reply.getBody());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.failed_login), ShadowToast.getTextOfLatestToast());
		assertNull(global.getString("com.eltaza.OTRApp.LOGIN_USER_SESSION", null));
	}

	@Test
	public void noStoredAccountAsksToLogInFirst() throws Exception
	{
		// No account is stored in this test, so the reply carries the "BAD_USER" errorCode and the
		// toast asks for a login.
		HttpResponse reply = signedOut().request(LIST, null, null);
		assertEquals("BAD_USER", reply.errorCode);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_first), ShadowToast.getTextOfLatestToast());

		// the EPG screen's note leads to the settings
		OTRFFPluginActivity main = Robolectric.buildActivity(OTRFFPluginActivity.class).setup().get();
		// The slider's first child is its ListView; its adapter holds the notes as SliderItem
		// objects.
		ViewGroup slider = (ViewGroup) main.findViewById(R.id.noteslider);
		SliderItem note = null;
		// Polls at most 40 times for 250 ms each, because the notes are added after the screen has
		// loaded; if several notes match, the last one found is kept.
		for (int wait = 0; wait < 40 && note == null; wait++)
		{
			Host.settle(250);
			ListAdapter notes = ((ListView) slider.getChildAt(0)).getAdapter();
			for (int i = 0; i < notes.getCount(); i++)
				if (main.getString(R.string.no_login).equals(((SliderItem) notes.getItem(i)).getText()))
					note = (SliderItem) notes.getItem(i);
		}
		assertNotNull("no login note", note);
		// The note's intent has to target the settings screen by class name.
		assertEquals(SettingsActivityHC.class.getName(), note.getIntent().getComponent().getClassName());
	}

	private void account(String email, String password)
	{
		// commit() writes synchronously, so the account is in place before any activity or session
		// manager reads it.
		prefs.edit().putString("otr_email", email).putString("otr_password", password).commit();
	}

	/** The session manager of a screen, without a session cookie. */
	private static OtrSessionManager signedOut()
	{
		// A plain Activity is enough as the host for the session manager.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// a session manager of its own: background work of earlier tests may still point the shared one elsewhere
		OtrSessionManager session = OtrSessionManager.create(host);
		// Dropping the cookies makes the next request leave without a session, which forces the
		// not-logged-in path.
		session.clearCookies();
		return session;
	}
}
