/*
 * Receives programme detail requests from an EPG control, with one method for each timing case of
 * the show.
 */
package com.eltaza.otrapp.epgcontrol;

import com.eltaza.otrapp.epg.EpgItem;

/**
 * Shows the details of a programme; which one is called depends on whether the show has ended,
 * is running or lies in the future.
 */
public interface EPGInfoHandler {
    void showInfo(EpgItem item);

    void showCurrentInfo(EpgItem item);

    void showFutureInfo(EpgItem item);
}
