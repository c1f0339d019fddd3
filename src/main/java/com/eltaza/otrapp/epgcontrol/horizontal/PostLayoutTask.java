/*
 * Rebuilds the control's tagged-view list from its view tree, then refreshes the bounds using that
 * list.
 */
package com.eltaza.otrapp.epgcontrol.horizontal;

/**
 * Runs on the main thread once the layout exists: gathers all tagged show items anew and updates
 * their visibility.
 */
final class PostLayoutTask implements Runnable {
    final HorizontalEPGControl control;

    PostLayoutTask(HorizontalEPGControl control) {
        this.control = control;
    }

    @Override
    public final void run() {
        // Cleared first so that views gone since the last layout are not kept.
        control.tagged.clear();
        HorizontalEPGControl.collectTaggedViews(control, control);
        control.refreshBounds();
    }
}
