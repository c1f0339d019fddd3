/*
 * Checks the EPG store behind EpgTable. The tests cover importing a day of programmes per channel,
 * serving later reads from the store, the order of the import callbacks and the EpgLoadTask finish
 * signal. They also cover the end bound of a numbered EPGContentProvider URI and one database file
 * shared by two helpers. setUp builds a plain Activity and takes the EpgTable model from the
 * SharedDatabaseHelper singleton by its URI key. Imports run on other threads, so tests wait up to
 * 20 seconds on latches counted down from listener callbacks and collect results in synchronized
 * or atomic holders.
 */
package com.eltaza.otrapp.db;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;

import com.eltaza.Host;
import com.eltaza.cache.CacheProvider;
import com.eltaza.cache.FileCache;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.epg.EpgListener;
import com.eltaza.otrapp.providers.EPGContentProvider;
import com.eltaza.otrapp.tasks.EpgLoadTask;
import com.eltaza.otrapp.time.CalendarUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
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
        model = (EpgTable) SharedDatabaseHelper.getInstance(activity).getModel("com.eltaza.otrapp.DB.EPGMODEL.URI");
    }

    /**
     * Starts a prefetch and returns a latch released by onStart; callers either await it or check
     * its count right away when no thread should be needed.
     */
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
        // Waits for the import so the rows read next come from the store.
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
        // Only the hour moves to 15; the first programme must begin before noon or on another
        // date, which shows the window starts at midnight, not at 15:00.
        afternoon.set(Calendar.HOUR_OF_DAY, 15);
        assertTrue(prefetch(afternoon, "RTL").await(20, TimeUnit.SECONDS));
        ArrayList shows = model.getProgrammes(activity, "RTL", afternoon);
        Calendar first = CalendarUtil.now();
        first.setTimeInMillis(((EpgItem) shows.get(0)).getBegin());
        assertTrue(first.getTime().toString(), first.get(Calendar.HOUR_OF_DAY) < 12 || first.get(Calendar.DATE) != afternoon.get(Calendar.DATE));
        // The caller's Calendar must still read 15, so the calls must not move it.
        assertEquals(15, afternoon.get(Calendar.HOUR_OF_DAY));
    }

    /** Runs an import of the channel and returns the listener's calls once it has told the end. */
    private List<String> importCalls(String channel) throws Exception {
        // Callbacks arrive from the import thread, so the list is synchronized; names are recorded
        // in arrival order.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch ended = new CountDownLatch(1);
        model.prefetch(activity, new EpgImportCallback() {
            public void onStart() { calls.add("onStart"); }
            public void onRetry(int retries) { calls.add("onRetry"); }
            public void onSuccess() { calls.add("onSuccess"); }
            // the task's signal that it has ended
            public void onFailure() { calls.add("onFailure"); ended.countDown(); }
        }, CalendarUtil.now(), channel);
        assertTrue(ended.await(20, TimeUnit.SECONDS));
        return calls;
    }

    @Test
    public void theImportTellsItsEndAfterTheRowsAndWhenTheServerRefuses() throws Exception {
        // begun, imported, ended
        assertEquals(Arrays.asList("onSuccess", "onStart", "onFailure"), importCalls("VOX"));
        // a code cached from an earlier day: the export refuses it
        ((FileCache) CacheProvider.getCache(activity)).save("com.eltaza.OTRApp.API_CODE_CACHE", "stale");
        try {
            // begun, refused, ended
            assertEquals(Arrays.asList("onSuccess", "onRetry", "onFailure"), importCalls("3sat"));
        } finally {
            new File(activity.getExternalCacheDir(), "com.eltaza.OTRApp.API_CODE_CACHE").delete();
        }
    }

    @Test
    public void theLoadIsFinishedOnlyAfterEveryChannelHasBeenRead() throws Exception {
        // Atomic holders because onLoaded and onFailure may run on pool threads; -1 marks a
        // snapshot that onFailure never set.
        final AtomicInteger loaded = new AtomicInteger();
        final AtomicInteger loadedAtFinish = new AtomicInteger(-1);
        final CountDownLatch finished = new CountDownLatch(1);
        // Two channels are passed as varargs, and the snapshot taken in onFailure must be 2, so
        // the finish is signalled only after both onLoaded calls.
        new EpgLoadTask(new Date(), new Date(), null, activity, null, new EpgListener() {
            public void onLoaded(ArrayList entries) { loaded.incrementAndGet(); }
            public void onStart() {}
            public void onRetry(int retries) {}
            public void onSuccess() {}
            // the load task's signal that it has finished
            public void onFailure() { loadedAtFinish.set(loaded.get()); finished.countDown(); }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) new String[] {"ZDF", "RTL"});
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        assertEquals(2, loadedAtFinish.get());
    }

    @Test
    public void aNumberedUriKeepsItsEndBoundForEachBranchOfTheSelection() {
        ContentResolver resolver = activity.getContentResolver();
        // Two rows differ only in end, 500 and 5000, with epg_id set to minus the end so that the
        // selection can name each row.
        for (long end : new long[] {500, 5000}) {
            ContentValues row = new ContentValues();
            row.put("epg_id", -end);
            row.put("begin", 0);
            row.put("end", end);
            row.put("length", 0);
            row.put("channel", "T");
            row.put("title", "t");
            resolver.insert(EPGContentProvider.contentUri, row);
        }
        // The trailing 1000 bounds the end column: the row ending at 500 falls inside, the row at
        // 5000 does not.
        Uri endBelow1000 = Uri.withAppendedPath(EPGContentProvider.contentUri, "1000");
        String[] both = {"-500", "-5000"};
        ContentValues title = new ContentValues();
        title.put("title", "u");
        // The OR selection names both rows, yet only one may change; were the bound joined to the
        // first branch alone, the 5000 row would match through the second and the count would be
        // 2.
        assertEquals(1, resolver.update(endBelow1000, title, "epg_id = ? OR epg_id = ?", both));
        assertEquals(1, resolver.delete(endBelow1000, "epg_id = ? OR epg_id = ?", both));
        // The 5000 row must survive the delete with its title still t, untouched by the update.
        Cursor c = resolver.query(EPGContentProvider.contentUri, null, "epg_id = -5000 AND title = 't'", null, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void bothHelpersOpenOneFileWithBothTables() throws Exception {
        // Closes the singleton and clears its private static instance field by reflection, so
        // getInstance builds a fresh helper for the new activity.
        SharedDatabaseHelper.getInstance(activity).close();
        Field f = SharedDatabaseHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // Deleting main.db means DatabaseHelper creates the file, and the file must then already
        // hold both otr_epg and otr_downloads.
        other.deleteDatabase("main.db");
        // the provider's helper opens the file first
        SQLiteDatabase providerDb = new DatabaseHelper(other).getWritableDatabase();
        Cursor c = providerDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('otr_epg','otr_downloads')", null);
        assertEquals(2, c.getCount());
        c.close();
        // Both helpers must point at the same file path.
        assertEquals(SharedDatabaseHelper.getInstance(other).getWritableDatabase().getPath(), providerDb.getPath());
        // the helper hands out one model a table
        assertSame(SharedDatabaseHelper.getInstance(other).getModel(model.contentUri), SharedDatabaseHelper.getInstance(other).getModel(model.contentUri));
    }
}
