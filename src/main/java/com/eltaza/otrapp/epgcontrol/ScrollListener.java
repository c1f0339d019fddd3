/*
 * Receives the new and previous scroll offsets, in pixels, after each change.
 */
package com.eltaza.otrapp.epgcontrol;

/**
 * Told when a {@link TwoDScrollView} has scrolled.
 */
public interface ScrollListener {
    void onScrolled(int x, int y, int oldx, int oldy);
}
