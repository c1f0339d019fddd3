/*
 * Ties the EPG load's idle gate to the horizontal control, so loads see the owner as ready while
 * its paused flag is false.
 */
package com.eltaza.otrapp.epgcontrol.horizontal;

final class NotPausedCheck
    implements com.eltaza.otrapp.epgcontrol.EnabledCheck
{
    final HorizontalEPGControl control;

    NotPausedCheck(HorizontalEPGControl control)
    {
        this.control = control;
    }

    /**
     * Enabled exactly while the control is not paused.
     */
    @Override
    public final boolean isEnabled()
    {
        return !control.paused;
    }
}
