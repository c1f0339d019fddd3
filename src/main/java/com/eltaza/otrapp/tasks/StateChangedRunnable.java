/*
 * Calls onStateChanged on the controller's callback field, reading that field when run executes
 * rather than when the runnable is built, so a replaced callback is the one that gets called.
 */
package com.eltaza.otrapp.tasks;

/**
 * Tells the controller's callback on the main thread that a worker has ended, since listeners
 * touch list adapters.
 */
final class StateChangedRunnable implements Runnable {
    private final DownloadController download;

    StateChangedRunnable(DownloadController download) {
        this.download = download;
    }

    @Override
    public final void run() {
        download.callback.onStateChanged();
    }
}
