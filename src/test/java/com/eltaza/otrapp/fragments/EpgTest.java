/*
 * Checks the guide tab of the main activity against data from the test host. start() builds
 * OTRFFPluginActivity and moves time on until the first pager page has rows, then returns the
 * fragment registered as "main_content". Tests find shows by TimeState in that page's EpgAdapter,
 * and click rows to open the info dialog fragments, which they find by tag. They also work the
 * options menu and wait for a newly built pager through awaitNewPager. Further checks go through
 * the search-suggestion provider, the NoteSlider's list, and a ShowContainer built directly.
 */
package com.eltaza.otrapp.fragments;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltaza.Host;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.OTRFFPluginActivity;
import com.eltaza.otrapp.StationManagerActivity;
import com.eltaza.otrapp.epg.EpgAdapter;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.epg.TimeState;
import com.eltaza.otrapp.epgcontrol.horizontal.ShowContainer;
import com.eltaza.otrapp.epgcontrol.vertical.EPGListFragment;
import com.eltaza.otrapp.epgcontrol.vertical.VerticalEPGControl;
import com.eltaza.otrapp.notify.slider.DefaultSliderItem;
import com.eltaza.otrapp.notify.slider.NoteSlider;
import com.eltaza.otrapp.notify.slider.SliderItem;
import com.eltaza.otrapp.time.CalendarUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The EPG tab of OTRFFPluginActivity: the portrait guide, its menu, taps on shows with the info dialogs'
 * buttons, search suggestions and the note slider.
 */
@RunWith(RobolectricTestRunner.class)
public class EpgTest {
    private Application app;
    private OTRFFPluginActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
        AppUtils.putBooleanPref(app, "first_long_load_seen", true);
    }

    /** Runs the main looper with its clock while background work posts back, until the guide has pages. */
    private static void run(long millis) {
        // For example, run(1500) takes 30 steps, which is 1.5 s of looper clock and about 0.6 s of
        // real sleep; an interrupt stops it early.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private EPGFragment start() {
        activity = Robolectric.buildActivity(OTRFFPluginActivity.class).setup().get();
        // Waits at most 300 rounds of 50 ms for the first rows, then 1.5 s more so that the rest
        // of the loading can settle.
        for (int i = 0; i < 300 && firstPage() == null; i++) {
            run(50);
        }
        run(1500);
        return (EPGFragment) activity.getSupportFragmentManager().findFragmentByTag("main_content");
    }

    private boolean sliderShown() {
        // Counts as shown only when the view exists and is VISIBLE.
        View slider = activity.findViewById(R.id.noteslider);
        return slider != null && slider.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns null until there is a pager with an adapter and at least one page, and that first
     * page's list has rows.
     */
    private EPGListFragment firstPage() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        EPGListFragment page = (EPGListFragment) ((com.eltaza.otrapp.epgcontrol.vertical.PagerAdapter) pager.getAdapter()).getItem(0);
        return page.getListAdapter() == null || page.getListAdapter().getCount() == 0 ? null : page;
    }

    /**
     * Returns the first position in that state, or -1 when there is none; the click tests pass the
     * result on without checking it.
     */
    private static int indexOf(EpgAdapter adapter, TimeState state) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((EpgItem) adapter.getItem(i)).getTimeState() == state) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void portraitGuideShowsAPagePerChannelWithTimesTitlesRatingsAndTheRunningShow() {
        start();
        VerticalEPGControl control = (VerticalEPGControl) activity.findViewById(R.id.epg_control);
        ViewPager pager = (ViewPager) control.findViewById(R.id.pager);
        assertTrue(pager.getAdapter().getCount() >= 3);
        // The first page's title is compared without regard to case.
        assertTrue("Das Erste".equalsIgnoreCase(pager.getAdapter().getPageTitle(0).toString()));
        EPGListFragment page = firstPage();
        EpgAdapter adapter = (EpgAdapter) page.getListAdapter();
        int running = indexOf(adapter, TimeState.CURRENT);
        assertTrue(running >= 0);
        ListView list = page.getListView();
        View row = adapter.getView(running, null, list);
        // The time cell reads as a range such as "20:15 - 21:45".
        assertTrue(((TextView) row.findViewById(R.id.row_time)).getText().toString().matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
        assertEquals(((EpgItem) adapter.getItem(running)).getTitle(), ((TextView) row.findViewById(R.id.row_item)).getText().toString());
        assertNotNull(((android.widget.ImageView) row.findViewById(R.id.row_rating)).getDrawable());
        assertTrue(row.findViewById(R.id.row_container).getBackground() instanceof ColorDrawable);
        // the day starts at 00:00: the first show of the page begins before 01:00
        Calendar first = CalendarUtil.now();
        first.setTimeInMillis(((EpgItem) adapter.getItem(0)).getBegin());
        // Hour 23 is accepted as well, for a show that began the evening before and runs past
        // midnight.
        assertTrue(first.get(Calendar.HOUR_OF_DAY) < 1 || first.get(Calendar.HOUR_OF_DAY) == 23);
    }

    /** Waits until the guide has been built anew (a new pager) and its first page has rows. */
    private ViewPager awaitNewPager(ViewPager old) {
        // Stops only when the pager is a different object from the old one and the new first page
        // has rows; at most 300 rounds of 50 ms.
        for (int i = 0; i < 300 && (activity.findViewById(R.id.pager) == old || firstPage() == null); i++) {
            run(50);
        }
        assertNotSame(old, activity.findViewById(R.id.pager));
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    @Test
    public void menuRefreshCalendarNowAndManageChannels() {
        EPGFragment fragment = start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // A refresh builds the guide anew, so the next wait is for a new pager.
        fragment.onOptionsItemSelected(fragment.menu.findItem(R.id.menu_refresh));
        pager = awaitNewPager(pager);

        // calendar: tomorrow's guide has no show that has ended or is running
        fragment.onOptionsItemSelected(fragment.menu.findItem(R.id.menu_calendar));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = CalendarUtil.now();
        tomorrow.add(Calendar.DATE, 1);
        // updateDate takes the month counted from 0, as Calendar.MONTH gives it.
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pager = awaitNewPager(pager);
        assertEquals(tomorrow.get(Calendar.DATE), fragment.calendar.get(Calendar.DATE));
        EpgAdapter adapter = (EpgAdapter) firstPage().getListAdapter();
        assertEquals(-1, indexOf(adapter, TimeState.PAST));
        // only a show running now that ends at tomorrow's 00:00 may stand first on tomorrow's page
        int running = indexOf(adapter, TimeState.CURRENT);
        Calendar midnight = (Calendar) tomorrow.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // && binds tighter than ||, so either nothing is running, or the running show is first and
        // ends exactly at tomorrow's 00:00.
        assertTrue(running == -1 || running == 0 && ((EpgItem) adapter.getItem(0)).getEnd() == midnight.getTimeInMillis());

        // now: back to today, with the running show
        fragment.onOptionsItemSelected(fragment.menu.findItem(R.id.menu_now));
        awaitNewPager(pager);
        assertTrue(indexOf((EpgAdapter) firstPage().getListAdapter(), TimeState.CURRENT) >= 0);

        fragment.onOptionsItemSelected(fragment.menu.findItem(R.id.menu_manage_channels));
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StationManagerActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Masking keeps the lower 16 bits, where the support library leaves the request code when
        // a fragment starts the activity.
        assertEquals(StationManagerActivity.REQUEST_CODE, asked.requestCode & 0xffff);
    }

    @Test
    public void tapOnShowsOpensTheInfoDialogsAndTheirButtons() {
        // The record button below needs a stored account.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("otr_email", "rich@example.com")
                .putString("otr_password", "secret123").commit();
        start();
        EPGListFragment page = firstPage();
        EpgAdapter adapter = (EpgAdapter) page.getListAdapter();
        ListView list = page.getListView();

        // The click goes by position with a null view, which is enough to open the dialog for a
        // past show.
        list.performItemClick(null, indexOf(adapter, TimeState.PAST), 0);
        run(300);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.PAST_INFO"));

        int future = indexOf(adapter, TimeState.FUTURE);
        EpgItem show = (EpgItem) adapter.getItem(future);
        list.performItemClick(null, future, 0);
        run(300);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.FUTURE_INFO");
        // The calendar button hands the show's begin and end to an ACTION_EDIT intent as
        // "beginTime" and "endTime".
        dialog.getDialog().findViewById(R.id.calendarButton).performClick();
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals(show.getBegin(), calendar.getLongExtra("beginTime", 0));
        assertEquals(show.getEnd(), calendar.getLongExtra("endTime", 0));
        // The second button opens a web link through ACTION_VIEW.
        dialog.getDialog().findViewById(R.id.imdbButton).performClick();
        Intent imdb = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, imdb.getAction());
        assertTrue(imdb.getDataString().contains("imdb"));

        // record (the dialog closes once the request has run), then watch now on the dialog opened again
        list.performItemClick(null, indexOf(adapter, TimeState.CURRENT), 0);
        run(300);
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.CURRENT_INFO");
        dialog.getDialog().findViewById(R.id.recordButton).performClick();
        // Waits at most 100 rounds of 50 ms for a toast; both the recording_ok text and the
        // recording_started text count as success.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            run(50);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, app.getString(R.string.recording_ok).equals(toast) || app.getString(R.string.recording_started).equals(toast));
        // Gives the dialog time to close before the row is clicked again.
        run(300);
        list.performItemClick(null, indexOf(adapter, TimeState.CURRENT), 0);
        run(300);
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.CURRENT_INFO");
        dialog.getDialog().findViewById(R.id.watchNowButton).performClick();
        run(200);
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Watching now opens a new dialog that is showing, not the info dialog itself.
        assertNotSame(dialog.getDialog(), prompt);
    }

    @Test
    public void titlesTheGuideShowsBecomeSearchSuggestions() {
        start();
        String title = ((EpgItem) firstPage().getListAdapter().getItem(0)).getTitle();
        // The query is made from the first title's first five characters at most, in lower case;
        // for example, "Abendschau" gives "abend".
        String part = title.substring(0, Math.min(5, title.length())).toLowerCase();
        // The part is URI-encoded into the suggestion path, and any column list, selection or
        // order is left out.
        Cursor c = app.getContentResolver().query(Uri.parse("content://com.eltaza.otrapp.providers.show_title_provider/search_suggest_query/" + Uri.encode(part)), null, null, null, null);
        ArrayList<String> found = new ArrayList<>();
        while (c.moveToNext()) {
            // Each suggestion's text comes from SUGGEST_COLUMN_TEXT_1.
            found.add(c.getString(c.getColumnIndex(android.app.SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }
        assertTrue(found.toString(), found.contains(title));
    }

    @Test
    public void noteSliderShowsTheLoginNoteWithoutAnAccountAndTheTimeZoneNoteAsCoded() {
        // No account is stored in this test, so the login note is expected.
        activity = Robolectric.buildActivity(OTRFFPluginActivity.class).setup().get();
        // the notes come a second after the guide's data, and the slider closes itself ten seconds later
        for (int i = 0; i < 300 && !sliderShown(); i++) {
            run(50);
        }
        NoteSlider slider = (NoteSlider) activity.findViewById(R.id.noteslider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        ArrayList<String> texts = new ArrayList<>();
        // The slider's first child is its ListView of SliderItem notes.
        ListView rows = (ListView) slider.getChildAt(0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            texts.add(((SliderItem) rows.getAdapter().getItem(i)).getText());
        }
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.no_login)));
        // The time-zone note is expected exactly when the hour from CalendarUtil.now() differs
        // from the hour of the default Calendar.
        boolean otherHour = CalendarUtil.now().get(Calendar.HOUR_OF_DAY) != Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(otherHour, texts.contains(app.getString(R.string.timezone_warning)));
    }

    @Test
    public void aHorizontalRowStartsItsDayAtMidnightForAnAfternoonDate() {
        Calendar afternoon = CalendarUtil.now();
        afternoon.set(Calendar.HOUR_OF_DAY, 15);
        // as a date read from the clock, with every field (AM_PM too) worked out
        afternoon.setTimeInMillis(afternoon.getTimeInMillis());
        Calendar midnight = (Calendar) afternoon.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        EpgItem first = new EpgItem();
        first.setTitle("Nachtprogramm");
        // The only show starts at that date's 00:00 and lasts 3600000 ms, which is one hour.
        first.setBegin(midnight.getTimeInMillis());
        first.setEnd(midnight.getTimeInMillis() + 3600000);
        ArrayList shows = new ArrayList();
        shows.add(first);
        ShowContainer row = new ShowContainer(app);
        // The row is built for the 15:00 date, with 400 as the width argument.
        row.addShows(shows, null, 400, afternoon);
        assertEquals(1, row.getChildCount());
        // A left margin of 0 places the midnight show at the very start of the row, so the row's
        // day begins at 00:00 of that date.
        assertEquals(0, ((RelativeLayout.LayoutParams) row.getChildAt(0).getLayoutParams()).leftMargin);
    }

    /** A note added before the slider is on screen is kept, and shows above the close item once it is. */
    @Test
    public void noteAddedBeforeTheSliderIsAttached() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(host);
        host.setContentView(root);
        NoteSlider slider = new NoteSlider(host);
        // The note is added while the slider is not yet in any window.
        slider.addItem(new DefaultSliderItem("note", null, null));
        root.addView(slider, new RelativeLayout.LayoutParams(200, 200));
        ListView rows = (ListView) slider.getChildAt(0);
        // Two items: the added note, and the close item after it.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("note", ((SliderItem) rows.getAdapter().getItem(0)).getText());
    }
}
