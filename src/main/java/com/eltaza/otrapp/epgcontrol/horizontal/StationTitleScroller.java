/*
 * Vertical scroll view that shows a fixed column of station titles, one bold white label per
 * station, placed at the same row pitch as the grid. setChannels builds the whole column at once.
 * The view ignores touch input, so it moves only when scrollTo is called, for example by
 * ScrollSyncListener.
 */
package com.eltaza.otrapp.epgcontrol.horizontal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.channelsettings.ChannelSettings;

import java.util.ArrayList;

/**
 * Displays the stations
 */
public class StationTitleScroller extends ScrollView
{
    private ArrayList channels = new ArrayList<>();

    /**
     * Display density, which stays 1 until init reads the real value; every size below is in dp
     * multiplied by it.
     */
    private float density = 1;

    public StationTitleScroller(Context context)
    {
        super(context);

        init();
    }

    public StationTitleScroller(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    public StationTitleScroller(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init();
    }

    private void init()
    {
        // Every constructor calls init, so density is set before setChannels converts dp to
        // pixels.
        density = getContext().getResources().getDisplayMetrics().density;

        setVerticalScrollBarEnabled(false);
    }

    /**
     * Sets the stations which should be displayed
     * @param channels The stations
     */
    public final void setChannels(ArrayList channels)
    {
        this.channels = channels;

        Context con = getContext();
        RelativeLayout holder = new RelativeLayout(con);
        int channelCount = 0;

        for (ChannelSettings channel : (ArrayList<ChannelSettings>) channels)
        {
            con = getContext();
            TextView label = new TextView(con);
            label.setTextColor(Color.WHITE);
            label.setBackgroundResource(R.drawable.channel_overlay);
            label.setTypeface(null, Typeface.BOLD);
            label.setText(channel.getTitle());

            // Label height is 25 dp, for example 50 px at density 2.
            final int TITLE_HEIGHT = (int) (25 * density);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, TITLE_HEIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);

            // The row pitch is rowHeight plus a 2 dp gap. Label i gets a top margin of
            // pitch*(i+1), which leaves the top row free. With rowHeight 100 and density 2 the
            // pitch is 104, so the first label sits at 104 and the second at 208.
            int h = HorizontalEPGControl.rowHeight + (int) (2 * density);
            params.topMargin = h * (channelCount + 1);

            holder.addView(label, params);

            channelCount++;
        }

        con = getContext();
        // A transparent spacer, 1 px wide, as tall as all rows plus one. It makes the holder, and
        // so the scroll range, cover the last station's full row rather than ending at its 25 dp
        // label. With 3 stations and pitch 104 it is 416 px tall.
        View dummy = new View(con);
        dummy.setBackgroundColor(Color.argb(0, 0, 0, 0));
        int h = HorizontalEPGControl.rowHeight + (int) (2 * density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, h * (channelCount + 1));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);

        holder.addView(dummy, params);

        RelativeLayout.LayoutParams holderParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        addView(holder, holderParam);
    }

    /**
     * Width wraps to the widest title and height fills the parent, for use when this view is
     * placed in a FrameLayout.
     */
    public static FrameLayout.LayoutParams createLayoutParams()
    {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Returning false drops every touch, so the user cannot scroll the titles directly.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return false;
    }
}
