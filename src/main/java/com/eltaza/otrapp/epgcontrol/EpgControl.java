/*
 * Contract of an EPG day view. It is set up through setters for the date, info handler and event
 * listener, and steered by the loading, pause, reload and position calls.
 */
package com.eltaza.otrapp.epgcontrol;

import android.app.Activity;

import java.util.Calendar;

/**
 * A view that loads and shows the EPG of one day.
 */
public interface EpgControl {
    void setDate(Calendar date);

    void setController(EPGInfoHandler controller);

    void setListener(EPGEventListener listener);

    /**
     * Attaches the control to the activity and starts loading.
     */
    void setActivity(Activity activity);

    void setLoading(boolean loading);

    void pause();

    /**
     * Scrolls back to the current time.
     */
    void resetPosition();

    void reload(Activity activity);
}
