/*
 * Pinch handler that multiplies CanvasEPG's zoom by each step's factor and stores the focus point.
 */
package com.eltaza.otrapp.epgcontrol.canvas;

import android.view.ScaleGestureDetector;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final CanvasEPG owner;

    ScaleListener(CanvasEPG owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        owner.focusX = detector.getFocusX();
        owner.focusY = detector.getFocusY();

        owner.scale *= detector.getScaleFactor();

        // Limits zoom to 0.5–2; 1.8 × 1.25 = 2.25 becomes 2.
        owner.scale = Math.max(0.5f, Math.min(owner.scale, 2f));

        return true;
    }
}
