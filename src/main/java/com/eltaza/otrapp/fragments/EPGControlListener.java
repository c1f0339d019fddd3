/*
 * Reacts to EPG view events. After new data it stops the refresh animation and, one second later
 * on the main thread, runs NoteSliderSetupTask; a refresh request rebuilds the fragment's menu
 * through ensureMenu.
 */
package com.eltaza.otrapp.fragments;

import android.os.Handler;
import android.os.Looper;

import com.eltaza.otrapp.epgcontrol.EPGEventListener;

final class EPGControlListener implements EPGEventListener {
    final EPGControlAttachCallback callback;

    EPGControlListener(EPGControlAttachCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onDataChanged() {
        this.callback.fragment.stopRefreshAnimation();
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable sliderTask = new NoteSliderSetupTask(this);
        handler.postDelayed(sliderTask, 1000);
    }

    @Override
    public final void onRefresh() {
        this.callback.fragment.ensureMenu();
    }
}
