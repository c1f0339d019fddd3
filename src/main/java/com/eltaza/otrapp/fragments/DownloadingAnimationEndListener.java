/*
 * Animation listener that tells the downloading fragment's adapter to redraw once the row's
 * slide-out finishes. It reaches the fragment through the remove runnable and its callback.
 */
package com.eltaza.otrapp.fragments;

import android.view.animation.Animation;

import com.eltaza.otrapp.ui.downloads.DownloadListAdapter;

/**
 * Redraws the downloading list once the removed row has slid out.
 */
final class DownloadingAnimationEndListener implements Animation.AnimationListener {
    final DownloadingRemoveRunnable runnable;

    DownloadingAnimationEndListener(DownloadingRemoveRunnable runnable) {
        this.runnable = runnable;
    }

    /**
     * Waiting for the end keeps the row visible until the animation is over.
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        ((DownloadListAdapter) runnable.callback.fragment.getListAdapter()).notifyDataSetChanged();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
