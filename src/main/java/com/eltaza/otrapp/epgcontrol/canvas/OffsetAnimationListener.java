/*
 * Update listener for resetPosition's ValueAnimator.ofInt, which writes each animated Integer into
 * the shared X offset and leaves Y unchanged.
 */
package com.eltaza.otrapp.epgcontrol.canvas;

import com.actionbarsherlock.internal.nineoldandroids.animation.ValueAnimator;

final class OffsetAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    final CanvasEPG owner;

    OffsetAnimationListener(CanvasEPG owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        owner.scroll.setX((Integer) animation.getAnimatedValue());
    }
}
