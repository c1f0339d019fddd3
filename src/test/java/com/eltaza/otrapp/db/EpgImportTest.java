package com.eltaza.otrapp.db;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltaza.Host;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.time.CalendarUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The EPG import into otr_epg and the reads through EPGContentProvider. */
@RunWith(RobolectricTestRunner.class)
public class EpgImportTest {
    private Activity activity;
    private EpgTable model;

    @Before
    public void setUp() throws Exception {
        Host.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        model = (EpgTable) DatabaseHelper2.getInstance(activity).getModel("com.eltaza.otrapp.DB.EPGMODEL.URI");
    }

    private CountDownLatch prefetch(Calendar day, String... channels) {
        final CountDownLatch done = new CountDownLatch(1);
        model.prefetch(activity, new EpgImportAdapter() {
            @Override
            public void onStart() {
                done.countDown();
            }
        }, day, channels);
        return done;
    }

    @Test
    public void missingDayIsFetchedAndStoredThenServedFromTheStoreWithoutAFetch() throws Exception {
        Calendar day = CalendarUtil.now();
        CountDownLatch imported = prefetch(day, "ZDF");
        assertTrue(imported.await(20, TimeUnit.SECONDS));
        ArrayList shows = model.getProgrammes(activity, "ZDF", day);
        assertFalse(shows.isEmpty());
        assertEquals("ZDF", ((EpgItem) shows.get(0)).getChannelName());
        // stored: the callback comes at once, on the calling thread, with no import thread
        assertEquals(0, prefetch(day, "ZDF").getCount());
    }

    @Test
    public void theDayWindowStartsAtMidnightWhateverTheHour() throws Exception {
        Calendar afternoon = CalendarUtil.now();
        afternoon.set(Calendar.HOUR_OF_DAY, 15);
        assertTrue(prefetch(afternoon, "RTL").await(20, TimeUnit.SECONDS));
        ArrayList shows = model.getProgrammes(activity, "RTL", afternoon);
        Calendar first = CalendarUtil.now();
        first.setTimeInMillis(((EpgItem) shows.get(0)).getBegin());
        assertTrue(first.getTime().toString(), first.get(Calendar.HOUR_OF_DAY) < 12 || first.get(Calendar.DATE) != afternoon.get(Calendar.DATE));
        assertEquals(15, afternoon.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void bothHelpersOpenOneFileWithBothTables() throws Exception {
        DatabaseHelper2.getInstance(activity).close();
        Field f = DatabaseHelper2.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        other.deleteDatabase("main.db");
        // the provider's helper opens the file first
        SQLiteDatabase providerDb = new DatabaseHelper(other).getWritableDatabase();
        Cursor c = providerDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('otr_epg','otr_downloads')", null);
        assertEquals(2, c.getCount());
        c.close();
        assertEquals(DatabaseHelper2.getInstance(other).getWritableDatabase().getPath(), providerDb.getPath());
    }
}
