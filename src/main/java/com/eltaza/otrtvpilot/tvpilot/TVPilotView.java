/*
 * Keeps the state of a horizontally scrolling recording timeline: the selected date, the channel
 * list, all, filtered and queued recordings, the time indicator and marker views, and a saved
 * scroll offset. Both constructors replace the starting density of 1.0 with the display's density.
 * Messages sent to indicatorHandler are processed by a TimeIndicatorCallback built with this view.
 */
package com.eltaza.otrtvpilot.tvpilot;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Timeline of recordings, 200 px per hour, with a vertical time indicator and a marker in the
 * hour bar.
 */
public class TVPilotView extends HorizontalScrollView {
    Date selectedDate = new Date();
    int rowHeight = 0;
    List channels = new ArrayList();
    float density = 1.0f;
    View timeIndicator = null;
    View timeMarker = null;
    ScheduleListener scheduleListener = null;
    List<Recording> recordings = new ArrayList<Recording>();
    List<Recording> filteredRecordings = new ArrayList<Recording>();
    /**
     * A HashSet, so a recording equal to one already queued is not added twice.
     */
    Collection<Recording> queuedRecordings = new HashSet<Recording>();
    Handler indicatorHandler = new Handler(new TimeIndicatorCallback(this));
    int savedScrollX = 0;

    public TVPilotView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public TVPilotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    final void scrollToPosition(int x, int y) {
        scrollTo(x, y);
    }
}
