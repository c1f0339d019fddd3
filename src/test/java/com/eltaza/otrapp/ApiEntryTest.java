/*
 * Drives the app's entry points for other apps under Robolectric and checks what comes back. Each
 * test starts Host and stores account credentials. It then either hands a check intent straight to
 * the broadcast receiver, or wraps a passBundle in an intent for APIActivity or the plugin screen.
 * Replies come from background work, so the assertions wait in until() before they read the alert
 * broadcasts, the toasts or the cost dialog found by its fragment tag. Every day offset and clock
 * time is read in the one fixed zone TZ.
 */
package com.eltaza.otrapp;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Spinner;

import com.eltaza.Host;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.dialogs.CostDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The entries other apps call: FernsehfeeBroadcastReceiver (the TV app's "is it ready" check),
 * APIBroadcastReceiver → APIActivity and OTRFFPluginActivity with a passBundle (download, home-load, record).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiEntryTest
{
	/**
	 * Shows are placed by calendar day and wall-clock time in this zone, so the computed epoch
	 * seconds do not depend on the default zone of the machine running the tests.
	 */
	private static final ZoneId TZ = ZoneId.of("Europe/Berlin");
	/**
	 * Fragment tag of the cost dialog. costDialog polls for it, and
	 * apiWithoutBundleOrActionDoesNothing asserts that it is absent.
	 */
	private static final String COST = "com.eltaza.otrapp.dialog.COST";
	private Application app;

	@Before
	public void setUp()
	{
		Host.start();
		app = RuntimeEnvironment.getApplication();
		// commit() writes the credentials synchronously, so the first request a test makes already
		// finds an account.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("otr_email", "rich@example.com")
				.putString("otr_password", "secret123").commit();
	}

	/**
	 * Returns epoch seconds for a time of day some days from today in TZ. For example, at(-1,
	 * "20:15") is yesterday at 20:15, and a positive offset gives a show that has not run yet.
	 */
	private static long at(int days, String hhmm)
	{
		return LocalDate.now(TZ).plusDays(days).atTime(LocalTime.parse(hhmm)).atZone(TZ).toEpochSecond();
	}

	/**
	 * Lets Host settle in 50 ms steps, at most 160 times, which is 8000 ms of settling. The check
	 * after the loop fails the test with "timed out" if the condition never became true.
	 */
	private static void until(BooleanSupplier condition)
	{
		for (int waited = 0; waited < 8000 && !condition.getAsBoolean(); waited += 50)
		{
			Host.settle(50);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The TV app's check request for a show on a station. */
	private Intent check(String station, String title, long timeStart)
	{
		// Sends the station under a plain name and an " HD" name, for example "ZDF" and "ZDF HD".
		// time_start is in epoch seconds, as at() returns it.
		return new Intent("de.fernsehfee.plugin.FERNSEHFEE_BROADCAST").putExtra("channel_name_1", station)
				.putExtra("channel_name_2", station + " HD").putExtra("title", title).putExtra("time_start", timeStart);
	}

	/** Messages sent to the TV app's ApiInterface. */
	private List<String> alerts()
	{
		List<String> out = new ArrayList<>();
		for (Intent i : new ArrayList<>(shadowOf(app).getBroadcastIntents()))
		{
			// Only broadcasts with the alert action and the TV app's ApiInterface component as
			// explicit target count. Any other broadcast the app sends is ignored.
			if ("de.fernsehfee.plugin.response.alert".equals(i.getAction())
					&& new ComponentName("de.fernsehfee.dvb", "de.fernsehfee.dvb.ApiInterface").equals(i.getComponent()))
			{
				out.add(i.getStringExtra("message"));
			}
		}
		return out;
	}

	/** A calling app's passBundle for the programme in the slot (index in the station's day) of the day. */
	private static Bundle passBundle(String action, int days, int station, int slot, String start, String end)
	{
		// The EPG id is the epoch day times 10000, plus the station times 100, plus the slot. With
		// epoch day 20000, station 0 and slot 9, the id is 200000009, so station and slot must
		// each stay below 100.
		return passBundle(action, LocalDate.now(TZ).plusDays(days).toEpochDay() * 10000 + station * 100 + slot, at(days, start), at(days, end));
	}

	private static Bundle passBundle(String action, long epgId, long start, long end)
	{
		Bundle bundle = new Bundle();
		bundle.putString("action", action);
		bundle.putString("title", "Krimi");
		bundle.putLong("epgid", epgId);
		// The pilot JSON repeats the start, end and id. apiSkipsAnActionWithMalformedPilotData
		// builds a similar string without "title" to make an action malformed.
		bundle.putString("pilot", "{\"startDate\":" + start + ",\"endDate\":" + end + ",\"epgId\":" + epgId
				+ ",\"title\":\"Krimi\"}");
		return bundle;
	}

	private static Intent api(Bundle bundle)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), APIActivity.class);
		// A null bundle gives an intent with no passBundle extra at all, which is the case the
		// no-bundle test needs.
		return bundle == null ? intent : intent.putExtra("passBundle", bundle);
	}

	private static CostDialog costDialog(FragmentActivity activity)
	{
		// Waits until the fragment exists and has also built its dialog. The fragment can be found
		// before its dialog is created, and getDialog() would return null at that point.
		until(() -> activity.getSupportFragmentManager().findFragmentByTag(COST) != null
				&& ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(COST)).getDialog() != null);
		return (CostDialog) activity.getSupportFragmentManager().findFragmentByTag(COST);
	}

	@Test
	public void checkOfAnEndedShowSendsItsDetails()
	{
		// Asks about a show that aired yesterday at 20:15. The receiver answers with exactly two
		// alerts: the details line, then the completion message.
		new FernsehfeeBroadcastReceiver().onReceive(app, check("Das Erste", "Krimi: Der Fall Berger", at(-1, "20:15")));
		until(() -> alerts().contains("Task has completed."));
		List<String> alerts = alerts();
		assertEquals(2, alerts.size());
		// The first alert is a download address framed by "---|" and "|---". The title's colon and
		// spaces turn into underscores in the file name, as Krimi_Der_Fall_Berger shows.
		assertTrue(alerts.get(0), alerts.get(0).matches("---\\|http://www\\.broadcastvault\\.example/files/free/0/\\d+/Krimi_Der_Fall_Berger_\\S+\\|---"));
	}

	@Test
	public void checkOfAComingShowOrWithoutExtras()
	{
		// A show tomorrow at 20:15 has not run, so the first alert is the not-ready message
		// instead of an address.
		new FernsehfeeBroadcastReceiver().onReceive(app, check("ZDF", "Krimi: Tod am Hafen", at(1, "20:15")));
		until(() -> alerts().contains("Task has completed."));
		assertEquals("This show is not ready yet.", alerts().get(0));
		// no extras: the receiver returns at once
		new FernsehfeeBroadcastReceiver().onReceive(app, new Intent("de.fernsehfee.plugin.FERNSEHFEE_BROADCAST"));
		Host.settle(300);
		// The count is still the two alerts from the first request, so the intent without extras
		// sent none.
		assertEquals(2, alerts().size());
	}

	@Test
	public void apiDownloadShowsTheCostDialogAndFinishesWithIt()
	{
		// The download request enters through the broadcast receiver, which must forward the
		// bundle to APIActivity.
		Intent call = new Intent("com.eltaza.otrapp.API_BROADCAST").putExtra("passBundle", passBundle("download", -1, 0, 9, "20:15", "21:45"));
		new APIBroadcastReceiver().onReceive(app, call);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(APIActivity.class.getName(), started.getComponent().getClassName());
		// The receiver starts the activity from a context that is not an activity, which requires
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Building the activity from the very intent the receiver started proves that the
		// forwarded extras reach it.
		APIActivity activity = Robolectric.buildActivity(APIActivity.class, started).setup().get();
		AlertDialog dialog = (AlertDialog) costDialog(activity).getDialog();
		Spinner formats = dialog.findViewById(R.id.format);
		// The format spinner of the cost dialog offers three choices for this past show.
		assertEquals(3, formats.getCount());
		assertFalse(activity.isFinishing());
		// Cancelling the cost dialog must end the API activity. Host.settle(0) lets the cancel
		// callback run before isFinishing is checked.
		dialog.cancel();
		Host.settle(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void apiHomeloadConfirmsAndFinishes()
	{
		// A homeload for a show from two days ago, using station 1 and slot 10.
		APIActivity activity = Robolectric.buildActivity(APIActivity.class, api(passBundle("homeload", -2, 1, 10, "20:15", "22:00"))).setup().get();
		AlertDialog dialog = (AlertDialog) costDialog(activity).getDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(activity::isFinishing);
		// A confirmed homeload finishes the activity and leaves the success toast as the most
		// recent toast.
		assertEquals(app.getString(R.string.homeload_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void apiRecordSchedulesAndFinishes() throws Exception
	{
		Object[] show = com.eltaza.fernsehfee.plugin.PluginTest.freshShow();
		// Only elements 1 and 2 of freshShow's result are read: element 1 is the EPG id and
		// element 2 the start in seconds. The end is set 900 seconds (fifteen minutes) later.
		APIActivity activity = Robolectric.buildActivity(APIActivity.class,
				api(passBundle("record", (Long) show[1], (Long) show[2], (Long) show[2] + 900))).setup().get();
		until(activity::isFinishing);
		assertEquals(app.getString(R.string.recording_ok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void apiRunsEachOfSeveralActions() throws Exception
	{
		Object[] show = com.eltaza.fernsehfee.plugin.PluginTest.freshShow();
		Bundle first = passBundle("record", (Long) show[1], (Long) show[2], (Long) show[2] + 900);
		// a show that has run (not one of the account's seeded recordings)
		Bundle second = passBundle("record", -1, 4, 2, "20:15", "21:45");
		// A bundle with several actions uses action_count, plus action and pilot keys numbered
		// from 1. Each pilot string is copied from a single-action bundle.
		Bundle bundle = new Bundle();
		bundle.putInt("action_count", 2);
		bundle.putString("action1", "record");
		bundle.putString("pilot1", first.getString("pilot"));
		bundle.putString("action2", "record");
		bundle.putString("pilot2", second.getString("pilot"));
		Robolectric.buildActivity(APIActivity.class, api(bundle)).setup();
		// One toast per action. The fresh show yields recording_ok and the show that has already
		// run yields recording_started, so both texts must appear.
		until(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.recording_ok)));
		assertTrue(ShadowToast.showedToast(app.getString(R.string.recording_started)));
	}

	/** An action whose pilot data lacks a field starts nothing; the next action still runs. */
	@Test
	public void apiSkipsAnActionWithMalformedPilotData() throws Exception
	{
		Object[] show = com.eltaza.fernsehfee.plugin.PluginTest.freshShow();
		Bundle bundle = new Bundle();
		bundle.putInt("action_count", 2);
		bundle.putString("action1", "record");
		// This pilot has the start, end and id but no title.
		bundle.putString("pilot1", "{\"startDate\":" + show[2] + ",\"endDate\":" + ((Long) show[2] + 900) + ",\"epgId\":" + show[1] + "}");
		bundle.putString("action2", "record");
		bundle.putString("pilot2", passBundle("record", -1, 4, 2, "20:15", "21:45").getString("pilot"));
		Robolectric.buildActivity(APIActivity.class, api(bundle)).setup();
		until(() -> ShadowToast.showedToast(app.getString(R.string.recording_started)));
		// The malformed first action produced no toast; the second action still produced its one
		// toast.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void apiWithoutBundleOrActionDoesNothing()
	{
		APIActivity none = Robolectric.buildActivity(APIActivity.class, api(null)).setup().get();
		// Without a passBundle the activity shows oops_x filled with "(1)" and finishes.
		assertEquals(app.getString(R.string.oops_x, "(1)"), ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
		// a bundle without an action: the activity returns without a request
		APIActivity empty = Robolectric.buildActivity(APIActivity.class, api(new Bundle())).setup().get();
		Host.settle(300);
		// Still only the one toast from the first activity. The empty bundle produced neither a
		// message nor a cost dialog.
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(empty.getSupportFragmentManager().findFragmentByTag(COST));
	}

	@Test
	public void pluginScreenDownloadShowsTheCostDialog()
	{
		// The plugin screen takes the same passBundle extra and reaches the same cost dialog with
		// three formats.
		OTRFFPluginActivity activity = Robolectric.buildActivity(OTRFFPluginActivity.class,
				new Intent(app, OTRFFPluginActivity.class).putExtra("passBundle", passBundle("download", -1, 1, 10, "20:15", "22:00"))).setup().get();
		AlertDialog dialog = (AlertDialog) costDialog(activity).getDialog();
		assertEquals(3, ((Spinner) dialog.findViewById(R.id.format)).getCount());
	}
}
