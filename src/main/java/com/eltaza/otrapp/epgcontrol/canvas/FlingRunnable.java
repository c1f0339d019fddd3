/*
 * After a fling, keeps moving the shared scroll offset step by step, using the same zoom division
 * and clamping as onScroll. It stops when the velocity fades or the thread is interrupted.
 */
package com.eltaza.otrapp.epgcontrol.canvas;

final class FlingRunnable implements Runnable {

    final CanvasEPG owner;

    FlingRunnable(CanvasEPG owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        while (owner.flinging) {
            int dX = (int) (owner.flingVelX);
            int dY = (int) (owner.flingVelY);

            dX = (int) (dX / owner.scale);
            dY = (int) (dY / owner.scale);

            // Bewegung anwenden
            dX += owner.scroll.getX();
            dY += owner.scroll.getY();

            // Oberste Grenze
            if (dX > owner.viewWidth / 4)
                dX = owner.viewWidth / 4;

            if (dY > 25)
                dY = 25;

            // Tiefste Grenze
            int mDX = owner.maxScrollX * -1;
            int mDY = owner.maxScrollY * -1;

            dX = dX < mDX ? mDX : dX;
            dY = dY < mDY ? mDY : dY;

            // Speichern
            owner.scroll.setX(dX);
            owner.scroll.setY(dY);

            // Geschwindigkeit anpassen
            owner.flingVelX /= 1.2;
            // Each 50 ms step divides both velocities by 1.2, so a start of 200 drops below 2
            // after 26 steps, about 1.3 s.
            owner.flingVelY /= 1.2;

            // Beide Richtungen betrachten, auch negative Geschwindigkeiten
            if (Math.abs(owner.flingVelX) < 2 && Math.abs(owner.flingVelY) < 2) {
                owner.flinging = false;
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt, as sent by onFling before it starts a new thread, clears flinging
                // and ends this loop.
                owner.flinging = false;
            }
        }
    }
}
