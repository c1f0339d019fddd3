/*
 * Keeps the station title column and the hour ruler aligned with the main grid. Each scroll event
 * is first passed on to the base scroller's own listener, if one is set. Then the titles follow
 * the vertical offset and the hours follow the horizontal one.
 */
package com.eltaza.otrapp.epgcontrol.horizontal;

final class ScrollSyncListener
    implements com.eltaza.otrapp.epgcontrol.ScrollListener
{
    final BaseScroller baseScroller;
    private final StationTitleScroller titleScroller;
    private final HourScroller hourScroller;

    ScrollSyncListener(BaseScroller baseScroller, StationTitleScroller titleScroller,  HourScroller hourScroller)
    {
        this.baseScroller = baseScroller;
        this.titleScroller = titleScroller;
        this.hourScroller = hourScroller;
    }

    @Override
    public final void onScrolled(int x, int y, int oldx, int oldy)
    {
        if (baseScroller.listener != null)
            baseScroller.listener.onScrolled(x, y, oldx, oldy);

        try
        {
            // Titles only move vertically and hours only horizontally, so the other axis is pinned
            // to 0. A NoSuchMethodError is swallowed so that scrolling continues without the
            // followers.
            titleScroller.scrollTo(0, y);
            hourScroller.scrollTo(x, 0);
        }
        catch (NoSuchMethodError e)
        {
            // Ignore...
        }
    }
}
