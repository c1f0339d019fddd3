/*
 * Touch listener on CanvasEPG that passes every event first to the pinch detector and then to the
 * gesture detector. It returns true so the view keeps receiving the rest of the gesture.
 */
package com.eltaza.otrapp.epgcontrol.canvas;

import android.view.MotionEvent;
import android.view.View;

final class TouchHandler implements View.OnTouchListener {

    final CanvasEPG owner;

    private float touchX = 0, touchY = 0;

    private int touchW = 0, touchH = 0;

    TouchHandler(CanvasEPG owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Abarbeitung des EventObject durch die Detectoren

        // Erkennungsobjekte
        owner.scaleDetector.onTouchEvent(event);

        owner.gestureDetector.onTouchEvent(event);

        return true;
    }
}
