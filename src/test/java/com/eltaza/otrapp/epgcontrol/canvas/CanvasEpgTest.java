/*
 * Checks the canvas guide: the portrait setting "radio_po_vertical" is switched off, the main
 * activity is built, and the test waits until the CanvasEPG view holds at least three canvas
 * states. It then draws the view into a bitmap and taps at the current time of day, which has to
 * open the current-show info dialog. Time is moved on by run(), which turns the main looper's
 * clock and also sleeps for real, so that background threads can post their results.
 */
package com.eltaza.otrapp.epgcontrol.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.eltaza.Host;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.OTRFFPluginActivity;
import com.eltaza.otrapp.time.CalendarUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The grid guide (epg_o with CanvasEPG), chosen by the setting for portrait. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasEpgTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
        // Stored before the activity is built, so the activity finds it when it starts.
        AppUtils.putBooleanPref(RuntimeEnvironment.getApplication(), "first_long_load_seen", true);
    }

    /**
     * Each 50 ms step idles the main looper's clock and then sleeps 20 ms of real time. For
     * example, run(2000) takes 40 steps, which is 2 s of looper time and about 0.8 s of real
     * sleep. An interrupt ends the loop early.
     */
    private static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void gridIsDrawnFromTheStoredProgrammesAndATapOnTheRunningShowOpensItsInfo() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("radio_po_vertical", false).commit();
        OTRFFPluginActivity activity = Robolectric.buildActivity(OTRFFPluginActivity.class).setup().get();
        CanvasEPG grid = null;
        // The view is looked up again on every pass because it may not exist yet; this waits at
        // most 300 rounds of 50 ms each.
        for (int i = 0; i < 300 && (grid == null || grid.canvasStates.size() < 3); i++) {
            run(50);
            grid = (CanvasEPG) activity.findViewById(R.id.epg_control);
        }
        // Gives the remaining loads 2 s more before the view is checked and drawn.
        run(2000);
        assertTrue(grid.channels.size() >= 3);
        Bitmap bitmap = Bitmap.createBitmap(320, 374, Bitmap.Config.ARGB_8888);
        // Drawing runs with native graphics; only the absence of an exception is checked, and no
        // pixels are compared.
        grid.draw(new Canvas(bitmap));

        Calendar now = CalendarUtil.now();
        // The tap's x is the hour of the day times 400 plus the scroll offset. For example, 14:30
        // gives 14.5 × 400 = 5800, plus scroll.getX().
        float x = (now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60f) * 400 + grid.scroll.getX();
        // A fixed 85 px down, shifted by the vertical scroll.
        float y = 85 + grid.scroll.getY();
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 30 ms apart, make a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        run(1000);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("com.eltaza.otrapp.dialog.CURRENT_INFO"));
    }
}
