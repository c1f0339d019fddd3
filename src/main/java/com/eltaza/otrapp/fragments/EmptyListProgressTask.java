/*
 * Ends the activity's progress indicator when the fragment's download list is empty and an
 * activity is still attached.
 */
package com.eltaza.otrapp.fragments;

import android.view.Window;

final class EmptyListProgressTask implements Runnable {
    final DownloadingCallback callback;

    EmptyListProgressTask(DownloadingCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (this.callback.fragment.downloads.size() == 0 && this.callback.fragment.activity != null) {
            // PROGRESS_END marks the bar as full, and Android then hides it.
            this.callback.fragment.activity.setProgress(Window.PROGRESS_END);
        }
    }
}
