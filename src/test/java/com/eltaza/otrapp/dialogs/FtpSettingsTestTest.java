/*
 * Drives the FTP test of the downloads screen from its page menu and checks the verdict and log
 * lines that FTPTestDialog shows. setUp commits account and FTP preferences before building the
 * activity, and each case may rewrite them with ftpSettings before opening the menu. runTest polls
 * the main looper through Host.settle until the dialog's infoView has text, and log reads its
 * resultList. The last two cases open their own loopback ServerSocket instead, so the test itself
 * plays a server that stays silent or answers in pieces.
 */
package com.eltaza.otrapp.dialogs;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;

import com.eltaza.Host;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.DownloadsFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The FTP settings test of the downloads screen's FTP page (menu "FTP test" → FTPTestDialog → the FTP stand-in). */
@RunWith(RobolectricTestRunner.class)
public class FtpSettingsTestTest
{
	private DownloadsFragmentActivity activity;

	@Before
	public void setUp()
	{
		Host.start();
		ftpSettings("127.0.0.1", "2121", "ftppass", "/upload");
		activity = Robolectric.buildActivity(DownloadsFragmentActivity.class).setup().get();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
		Host.settle(200);
	}

	private static void ftpSettings(String host, String port, String password, String dir)
	{
		// commit() writes synchronously, so a menu click right after this call already sees the
		// new values; the account e-mail and password are rewritten on every call along with the
		// FTP fields.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("otr_email", "rich@example.com").putString("otr_password", "secret123")
				.putString("ftpHost", host).putString("ftpPort", port).putString("ftpUsername", "ftpuser")
				.putString("ftpPassword", password).putString("ftpDirectory", dir).commit();
	}

	/** Runs the test from the page menu and returns the dialog once it shows a verdict. */
	private FTPTestDialog runTest()
	{
		shadowOf(activity).clickMenuItem(R.id.menu_ftp_test);
		Host.settle(50);
		// The dialog is found by its fragment tag; it is null when the menu refused to open it, as
		// withoutHost shows for an empty host.
		FTPTestDialog dialog = (FTPTestDialog) activity.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.FTP.TEST");
		// Polls at most 100 times 50 ms, about 5 s, while infoView is still empty; the first
		// non-empty text counts as the verdict.
		for (int i = 0; i < 100 && dialog.infoView.getText().length() == 0; i++)
			Host.settle(50);
		// A further 100 ms lets main-thread work posted along with the verdict run before the
		// caller reads the log.
		Host.settle(100);
		return dialog;
	}

	/** The dialog's log lines (the server's line ends trimmed). */
	private static List<String> log(FTPTestDialog dialog)
	{
		ListAdapter a = dialog.resultList.getAdapter();
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++)
			lines.add(String.valueOf(a.getItem(i)).trim());
		return lines;
	}

	/** Runs the test with the given settings, checks the "incorrect" verdict and the given log line, and closes the dialog. */
	private void assertIncorrect(String port, String password, String dir, int line)
	{
		ftpSettings("127.0.0.1", port, password, dir);
		FTPTestDialog dialog = runTest();
		// Only the verdict is compared exactly; the log check uses contains, so extra or reordered
		// lines do not fail it.
		assertEquals(activity.getString(R.string.settings_incorrect), dialog.infoView.getText().toString());
		assertTrue(log(dialog).toString(), log(dialog).contains(activity.getString(line)));
		// Dismissing and settling removes the fragment, so the next runTest in the same case does
		// not find the previous dialog under the same tag.
		dialog.dismiss();
		Host.settle(100);
	}

	@Test
	public void settingsCorrect()
	{
		FTPTestDialog dialog = runTest();
		List<String> lines = log(dialog);
		assertEquals(activity.getString(R.string.settings_correct), dialog.infoView.getText().toString());
		// The server's 220 greeting text is logged with a "MOTD: " prefix; replySplitAcrossPackets
		// shows "220 Split ready" becoming "MOTD: Split ready".
		assertTrue(lines.contains("MOTD: Stand-in FTP server ready"));
		assertTrue(lines.contains(activity.getString(R.string.connected_to_server)));
		assertTrue(lines.contains(activity.getString(R.string.user_login_success)));
		assertTrue(lines.contains(activity.getString(R.string.directory_found)));
	}

	@Test
	public void settingsIncorrect()
	{
		// Each failure stops at a different step: the wrong password at login, a missing directory
		// after login, and port 1 at connect, each with its own log line.
		assertIncorrect("2121", "wrong", "/upload", R.string.user_login_failure);
		assertIncorrect("2121", "ftppass", "/missing", R.string.directory_not_found);
		assertIncorrect("1", "ftppass", "/upload", R.string.connection_failed);
	}

	@Test
	public void withoutHost()
	{
		// With an empty host the menu shows a toast instead of the dialog, so no fragment exists
		// under the test tag.
		ftpSettings("", "2121", "ftppass", "/upload");
		shadowOf(activity).clickMenuItem(R.id.menu_ftp_test);
		Host.settle(50);
		assertEquals(activity.getString(R.string.missing_ftp_settings), ShadowToast.getTextOfLatestToast());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.FTP.TEST"));
	}

	/** A test closed before the server answers: the session ends later, with no crash in its thread. */
	@Test
	public void closedBeforeTheVerdict() throws Exception
	{
		// An exception thrown in the session's background thread would not reach JUnit, so every
		// uncaught exception is collected here and checked at the end.
		final List<Throwable> crashes = new ArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		// Port 0 picks a free port on loopback; this socket accepts the connection but never
		// writes a reply, so the session stays waiting for its greeting.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			ftpSettings("127.0.0.1", String.valueOf(silent.getLocalPort()), "ftppass", "/upload");
			// accept gives up after 5 s instead of hanging the test if the dialog never connects.
			silent.setSoTimeout(5000);
			shadowOf(activity).clickMenuItem(R.id.menu_ftp_test);
			Host.settle(200);
			Socket server = silent.accept();
			FTPTestDialog dialog = (FTPTestDialog) activity.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.FTP.TEST");
			// connected_to_server is logged once the TCP connection stands, before any reply has
			// arrived.
			assertTrue(log(dialog).contains(activity.getString(R.string.connected_to_server)));
			dialog.dismiss();
			Host.settle(100);
			// Closing the server side after the dismiss ends the session's blocked read; the 300
			// ms settle gives its thread time to finish and report any exception.
			server.close();
			Host.settle(300);
		} finally
		{
			// Restored in finally, so a failing assertion does not leave the collecting handler in
			// place for later tests.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// Comparing the list's text with "[]" puts any collected exceptions into the failure
		// message.
		assertEquals("[]", crashes.toString());
	}

	/** A reply that comes in two pieces is read whole: the "331" split after "33" still gets the password. */
	@Test
	public void replySplitAcrossPackets() throws Exception
	{
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			ftpSettings("127.0.0.1", String.valueOf(server.getLocalPort()), "ftppass", "/upload");
			server.setSoTimeout(5000);
			shadowOf(activity).clickMenuItem(R.id.menu_ftp_test);
			Host.settle(50);
			try (Socket client = server.accept())
			{
				client.setSoTimeout(5000);
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
				OutputStream out = client.getOutputStream();
				// The greeting line and the first two digits of the next reply go out in one
				// write, so the client sees the 331 reply split across two reads.
				out.write("220 Split ready\r\n33".getBytes());
				out.flush();
				FTPTestDialog dialog = (FTPTestDialog) activity.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.FTP.TEST");
				// Waits until the greeting is logged, so the "33" has been read and held by the
				// client before the rest is sent.
				for (int i = 0; i < 100 && !log(dialog).contains("MOTD: Split ready"); i++)
					Host.settle(50);
				// The rest of the line completes "331 Password required", the reply after which
				// the client must send PASS.
				out.write("1 Password required\r\n".getBytes());
				out.flush();
				// readLine fails after 5 s if USER never comes; PASS arriving next shows the held
				// "33" and this line were joined into one 331 reply.
				assertEquals("USER ftpuser", in.readLine());
				assertEquals("PASS ftppass", in.readLine());
				dialog.dismiss();
				Host.settle(100);
			}
		}
	}
}
