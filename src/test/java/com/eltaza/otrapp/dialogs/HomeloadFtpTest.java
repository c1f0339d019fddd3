/*
 * Checks home-load and FTP push started from a ready recording's info dialog, together with their
 * failure and cancel paths. setUp commits account and FTP preferences before building
 * DownloadsFragmentActivity. Each case either opens the info dialog through RecordingInfoLauncher
 * and presses a button, or shows CostDialog directly for a task with a parsed file list, then
 * confirms it with confirmCostDialog. Results are read from toasts, alert messages, the task's
 * isHomeLoading flag and a boolean preference keyed by EPG id. Waits poll the main looper with
 * Host.settle in 50 ms steps, at most 100 times.
 */
package com.eltaza.otrapp.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;

import com.eltaza.Host;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.net.RequestListener;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.DownloadsFragmentActivity;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.handlers.RecordingInfoLauncher;
import com.eltaza.otrapp.services.DownloadServiceManager;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home-load and FTP push from a ready recording's info dialog (ShowPastInformationDialog → CostDialog → OK),
 * against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeloadFtpTest
{
	/** A file list (request_file2.php) whose free URL the home-load service refuses. */
	private static final String FILES = "<FILES><AVI><FILENAME>x.avi.otrkey</FILENAME><SIZE>1</SIZE>"
			+ "<FREE>http://www.broadcastvault.example/not-a-file</FREE><PRIO></PRIO><PAID></PAID><MD5>0</MD5>"
			+ "<GWPCOSTS><FREE>0</FREE><PRIO>1</PRIO><PAID>2</PAID></GWPCOSTS><INFOTEXT>x</INFOTEXT></AVI></FILES>";

	private DownloadsFragmentActivity activity;

	@Before
	public void setUp()
	{
		Host.start();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("otr_email", "rich@example.com").putString("otr_password", "secret123")
				.putString("ftpHost", "127.0.0.1").putString("ftpPort", "2121").putString("ftpUsername", "ftpuser")
				.putString("ftpPassword", "ftppass").putString("ftpDirectory", "/upload").commit();
		activity = Robolectric.buildActivity(DownloadsFragmentActivity.class).setup().get();
		// 300 ms lets the new activity's start-up work run before a case opens dialogs.
		Host.settle(300);
	}

	/** An ended programme of the stand-in, as the recorded list delivers it (status 1 = ready). */
	private static DownloadTask readyRecording()
	{
		Random r = new Random();
		// The id is the epoch day of a day 1 to 50 days back times 10000, plus 0 to 8 hundreds and
		// 0 to 6 units; epoch day 20000 with draws 3 and 5 gives 200000000 + 300 + 5 = 200000305.
		long id = LocalDate.now(ZoneId.of("Europe/Berlin")).minusDays(1 + r.nextInt(50)).toEpochDay() * 10000
				+ r.nextInt(9) * 100 + r.nextInt(7);
		DownloadTask task = new DownloadTask();
		task.setEpgId(id);
		task.setTitle("Recording " + id);
		// The request URL carries the same id, Base64-encoded, as its epgid parameter.
		task.setFileRequest("http://www.broadcastvault.example/downloader/api/request_file2.php?epgid="
				+ Base64.getEncoder().encodeToString(String.valueOf(id).getBytes()));
		// Only status "1" opens the info dialog; RecordTest shows that "2" and "3" only toast.
		task.setStatus("1");
		return task;
	}

	/** Opens the info dialog as a tap on a recorded-list row does, and presses one of its buttons. */
	private void pressInInfoDialog(DownloadTask task, int button)
	{
		new RecordingInfoLauncher(activity, new DownloadServiceManager()).showRecordingInfo(task, null);
		Host.settle(100);
		// The info dialog is looked up right after one settle, so showRecordingInfo must have
		// added it by then.
		Dialog info = fragment("com.eltaza.otrapp.dialog.PAST_INFO").getDialog();
		// performClick runs the button's listener at once on the test thread.
		info.findViewById(button).performClick();
	}

	private DialogFragment fragment(String tag)
	{
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Waits for the cost dialog that the file list opens, and confirms it. */
	private void confirmCostDialog()
	{
		// The cost dialog appears only after the file-list request answers, so up to 100 × 50 ms
		// are allowed.
		for (int i = 0; i < 100 && fragment("com.eltaza.otrapp.dialog.COST") == null; i++)
			Host.settle(50);
		AlertDialog cost = (AlertDialog) fragment("com.eltaza.otrapp.dialog.COST").getDialog();
		// getButton is used on the shown dialog, after the loop above has found its fragment.
		cost.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void homeLoad()
	{
		DownloadTask task = readyRecording();
		pressInInfoDialog(task, R.id.homeloadButton);
		confirmCostDialog();
		String success = activity.getString(R.string.homeload_success);
		// Checked right after OK, so a success toast shown before the server replies fails the
		// case.
		assertFalse("success before the reply", ShadowToast.showedToast(success));
		for (int i = 0; i < 100 && !ShadowToast.showedToast(success); i++)
			Host.settle(50);
		assertTrue(ShadowToast.showedToast(success));
		assertTrue(task.isHomeLoading());
		// With default false this passes only if true has been stored under the key.
		assertTrue(AppUtils.getBooleanPref(activity, "com.eltaza.otrapp.show.homeloaded=" + task.getEpgId(), false));
	}

	/** Waits until the latest alert dialog shows the given message. */
	private boolean messageShown(int message)
	{
		String text = activity.getString(message);
		for (int i = 0; i < 100; i++)
		{
			// Only the latest alert is checked each round; an older alert with the same message
			// does not count.
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			if (latest != null && text.equals(String.valueOf(shadowOf(latest).getMessage())))
				return true;
			Host.settle(50);
		}
		return false;
	}

	@Test
	public void homeLoadRefused()
	{
		DownloadTask task = readyRecording();
		// Parsing FILES fills the task's file list, so CostDialog can be shown directly, without
		// the info dialog or the file-list request.
		task.parseFileList(FILES);
		CostDialog.newInstance(task, CostMode.HOMELOAD).show(activity.getSupportFragmentManager(), "com.eltaza.otrapp.dialog.COST");
		confirmCostDialog();
		String failed = activity.getString(R.string.homeload_failed);
		for (int i = 0; i < 100 && !ShadowToast.showedToast(failed); i++)
			Host.settle(50);
		assertTrue(ShadowToast.showedToast(failed));
		assertFalse(ShadowToast.showedToast(activity.getString(R.string.homeload_success)));
		assertFalse(task.isHomeLoading());
		// With default true this passes only if false is stored under the key; an absent key would
		// fail it.
		assertFalse(AppUtils.getBooleanPref(activity, "com.eltaza.otrapp.show.homeloaded=" + task.getEpgId(), true));
	}

	@Test
	public void ftpPush()
	{
		pressInInfoDialog(readyRecording(), R.id.ftpButton);
		confirmCostDialog();
		assertTrue(messageShown(R.string.ftp_success));
	}

	/** The service refuses the push (ERROR, here for port 0; DOUBLE takes the same branch). */
	@Test
	public void ftpPushRefused()
	{
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("ftpPort", "0").commit();
		DownloadTask task = readyRecording();
		task.parseFileList(FILES);
		CostDialog.newInstance(task, CostMode.FTP).show(activity.getSupportFragmentManager(), "com.eltaza.otrapp.dialog.COST");
		confirmCostDialog();
		assertTrue(messageShown(R.string.ftp_failed));
	}

	@Test
	public void ftpWithoutHost()
	{
		// Emptying the host makes the FTP button show missing_ftp_settings instead of opening the
		// cost dialog.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("ftpHost", "").commit();
		pressInInfoDialog(readyRecording(), R.id.ftpButton);
		Host.settle(300);
		assertEquals(activity.getString(R.string.missing_ftp_settings), ShadowToast.getTextOfLatestToast());
		assertNull(fragment("com.eltaza.otrapp.dialog.COST"));
	}

	/** Cancelling the progress dialog of a push, a push delete or a home-load ends it: its caller hears the end. */
	@Test
	public void cancellingAProgressDialogEndsTheRequest()
	{
		OtrSessionManager session = OtrSessionManager.getInstance(activity);
		// Each entry starts one kind of request with the listener it is given; the three run in
		// turn.
		List<Consumer<RequestListener>> starts = Arrays.asList(l -> session.pushToFtp("x.avi.otrkey", l),
				l -> session.deleteFtpPushes(l, -1L), l -> session.sendToHomeLoad(l, readyRecording()));
		for (Consumer<RequestListener> start : starts)
		{
			// Each request gets its own flag, so the end of one does not count for the next.
			AtomicBoolean ended = new AtomicBoolean();
			start.accept(new RequestListener()
			{
				public void onStart() { }
				public void onSuccess() { }
				public void onRetry(int code) { }
				// Only onFailure sets the flag, so a cancelled request must end through onFailure
				// to pass.
				public void onFailure() { ended.set(true); }
			});
			// the user cancels it, before the main thread hears that the request is done
			Dialog progress = ShadowDialog.getLatestDialog();
			// The latest dialog is taken as the request's progress dialog, and its cancel listener
			// is called directly, as a back press would.
			shadowOf(progress).getOnCancelListener().onCancel(progress);
			for (int i = 0; i < 100 && !ended.get(); i++) Host.settle(50);
			assertTrue(ended.get());
		}
	}
}
