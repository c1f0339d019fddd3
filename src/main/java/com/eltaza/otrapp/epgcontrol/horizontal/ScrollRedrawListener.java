/*
 * Scroll listener that makes the control recompute its visible bounds on every scroll event,
 * ignoring the coordinates it is given.
 */
package com.eltaza.otrapp.epgcontrol.horizontal;

final class ScrollRedrawListener
    implements com.eltaza.otrapp.epgcontrol.ScrollListener
{
    final HorizontalEPGControl control;

    ScrollRedrawListener(HorizontalEPGControl control)
    {
        this.control = control;
    }

    @Override
    public final void onScrolled(int x, int y, int oldx, int oldy)
    {
        control.refreshBounds();
    }
}
