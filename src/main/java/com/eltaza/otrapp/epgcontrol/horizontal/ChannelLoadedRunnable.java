/*
 * Runs the control's build step when ChannelLoadCallback posts it to the UI thread after a new
 * station list arrives.
 */
package com.eltaza.otrapp.epgcontrol.horizontal;

final class ChannelLoadedRunnable
    implements Runnable
{
    final ChannelLoadCallback owner;

    ChannelLoadedRunnable(ChannelLoadCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.control.build();
    }
}
