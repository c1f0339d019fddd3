/*
 * One process-wide holder of the EPG scroll offset, read by drawing, row and gesture code. It is
 * written from the gesture, fling and animation callbacks. X and Y each have their own lock, so a
 * reader may see X and Y from different updates.
 */
package com.eltaza.otrapp.epgcontrol.canvas;

/**
 * Singleton zur synchronen Speicherung der Scrollposition
 */
public final class ScrollPosition {

    public static ScrollPosition instance = null;

    private Object xLock = new Object(), yLock = new Object(), spareLock = new Object();

    // Scrollpositionvariablen
    private int x = 0, y = 0;

    // SpareVariables
    @SuppressWarnings("unused")
    private int spareValue = 0, spareOffset = 0, spareFactor = 1;

    public static ScrollPosition getInstance() {
        if (instance == null) {
            instance = new ScrollPosition();
        }

        return instance;
    }

    public final int getX() {
        synchronized (xLock) {
            return x;
        }
    }

    public final void setX(int nX) {
        synchronized (xLock) {
            x = nX;
        }
    }

    public final int getY() {
        synchronized (yLock) {
            return y;
        }
    }

    public final void setY(int nY) {
        synchronized (yLock) {
            y = nY;
        }
    }
}
