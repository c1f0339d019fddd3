/*
 * Turns single-finger gestures on CanvasEPG into scroll changes, flings and row taps. Scroll and
 * fling both divide by the zoom and clamp the shared ScrollPosition offset. A fling only stores a
 * velocity and starts a fresh FlingRunnable thread. A tap is offered to each loaded EpgCanvasState
 * in turn.
 */
package com.eltaza.otrapp.epgcontrol.canvas;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Iterator;

final class CanvasGestureListener implements GestureDetector.OnGestureListener {

    final CanvasEPG owner;

    CanvasGestureListener(CanvasEPG owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {

        // Flingthread starten
        owner.flinging = true;

        // Geschwindigkeit speichern
        owner.flingVelX = velocityX / 7;

        // FlingRunnable adds this value to the offset every 50 ms, so 1400 px/s becomes a first
        // step of 200.
        owner.flingVelY = velocityY / 7;

        // Thread interrupten, falls aktiv - erzeugt den Effekt des Reseting
        if (owner.flingThread.isAlive())
            owner.flingThread.interrupt();

        // Neuen Thread erzeugen
        owner.flingThread = new Thread(owner.flingRunnable);
        owner.flingThread.start();

        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
    }

    @Override
    public final boolean onScroll(MotionEvent event, MotionEvent event1, float distX, float distY) {
        // Zoom einbeziehen
        int dX = (int) distX * -1;
        // GestureDetector reports distance as previous minus current, so negating it makes the
        // content follow the finger.
        int dY = (int) distY * -1;

        dX = (int) (dX / owner.scale);
        dY = (int) (dY / owner.scale);

        // Bewegung anwenden
        dX += owner.scroll.getX();
        dY += owner.scroll.getY();

        // Oberste Grenze
        if (dX > owner.viewWidth / 4)
            dX = owner.viewWidth / 4;

        // The upper limits allow a quarter view width of blank space on the left and 25 px on top;
        // a width of 800 caps X at 200.
        if (dY > 25)
            dY = 25;

        // Tiefste Grenze
        int mDX = owner.maxScrollX * -1;
        int mDY = owner.maxScrollY * -1;

        // The lower limits come from maxScrollX/maxScrollY, which are set when channels load.
        dX = dX < mDX ? mDX : dX;
        dY = dY < mDY ? mDY : dY;

        // Speichern
        owner.scroll.setX(dX);
        owner.scroll.setY(dY);

        return false;
    }

    @Override
    public final void onShowPress(MotionEvent event) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        // Pruefung, ob auf einer Row geklickt wurde

        Iterator<EpgCanvasState> i = owner.canvasStates.iterator();

        // Abbruch, sobald eine Row den Tap verarbeitet hat
        boolean consumed = false;

        // The first row whose onTouch returns true ends the search, so only one row reacts to a
        // tap.
        while (i.hasNext() && !consumed) {
            EpgCanvasState state = i.next();
            consumed = state.onTouch(event, owner.scale);
        }

        return true;
    }
}
