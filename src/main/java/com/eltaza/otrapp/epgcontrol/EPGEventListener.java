/*
 * Callbacks an EPG control uses to report that loading has started and that data has changed.
 */
package com.eltaza.otrapp.epgcontrol;

/**
 * Told when an EPG control starts loading and when its data has changed.
 */
public interface EPGEventListener {
    void onDataChanged();

    void onRefresh();
}
