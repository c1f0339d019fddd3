/*
 * Handler callback that refreshes the horizontal EPG control for every message it gets, ignores
 * the message's contents, and reports each message as handled.
 */
package com.eltaza.otrapp.epgcontrol.horizontal;

import android.os.Handler;
import android.os.Message;

final class ControlRefreshCallback
    implements Handler.Callback
{
    final HorizontalEPGControl control;

    ControlRefreshCallback(HorizontalEPGControl control)
    {
        this.control = control;
    }

    @Override
    public final boolean handleMessage(Message msg)
    {
        control.refresh();
        return true;
    }
}
