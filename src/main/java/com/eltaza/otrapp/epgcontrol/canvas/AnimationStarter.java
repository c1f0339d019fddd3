/*
 * Posted from CanvasEPG.init; when run, it scrolls the view to the NOW line.
 */
package com.eltaza.otrapp.epgcontrol.canvas;

final class AnimationStarter implements Runnable {

    final CanvasEPG owner;

    AnimationStarter(CanvasEPG owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.resetPosition();
    }
}
