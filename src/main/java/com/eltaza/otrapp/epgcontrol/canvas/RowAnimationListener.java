/*
 * Runs when a tapped CanvasRow's half-second focus flash ends. It clears selected, so the focused
 * overlay stops drawing, and passes the row's EpgItem to the infoHandler method that matches its
 * time state.
 */
package com.eltaza.otrapp.epgcontrol.canvas;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorListenerAdapter;

final class RowAnimationListener extends AnimatorListenerAdapter {

    final CanvasRow row;

    RowAnimationListener(CanvasRow row) {
        this.row = row;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        row.selected = false;

        // The cases follow getState: past rows go to showInfo, running ones to showCurrentInfo,
        // future ones to showFutureInfo.
        switch (row.getState()) {
            case 1:
                row.infoHandler.showInfo(row.item);
                break;
            case 2:
                row.infoHandler.showCurrentInfo(row.item);
                break;
            case 3:
                row.infoHandler.showFutureInfo(row.item);
                break;
            // A row that never went through setup keeps state 0 and opens nothing.
            default:
                break;
        }
    }
}
