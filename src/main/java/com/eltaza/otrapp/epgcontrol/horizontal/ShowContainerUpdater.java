/*
 * Runs on the UI thread to add one channel's loaded shows to its ShowContainer and then refresh
 * that container through the control. Nothing happens when the control is disabled or paused at
 * run time, so such data is dropped rather than queued.
 */
package com.eltaza.otrapp.epgcontrol.horizontal;

import java.util.ArrayList;

final class ShowContainerUpdater
    implements Runnable
{
    final ShowDataListener listener;
    private final ShowContainer container;
    private final ArrayList shows;

    ShowContainerUpdater(ShowDataListener listener, ShowContainer container, ArrayList shows)
    {
        this.listener = listener;
        this.container = container;
        this.shows = shows;
    }

    @Override
    public final void run()
    {
        // Enabled is checked again here because the control can change between posting and
        // running.
        if (!listener.loader.control.enabledCheck.isEnabled()) return;
        if (!listener.loader.control.paused)
        {
            container.addShows(shows, listener.loader.control.infoHandler,
                    listener.loader.control.columnWidth, listener.loader.control.currentDate);

            HorizontalEPGControl.refreshContainer(listener.loader.control, container);
        }
    }
}
