package com.eltaza.otrapp.fragments;

final class EmptyListProgressTask implements Runnable {
    final DownloadingCallback fragment;

    EmptyListProgressTask(DownloadingCallback fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // With no downloads, the progress is set to 10000, but only when an activity is attached.
        if (this.fragment.fragment.downloads.size() == 0 && this.fragment.fragment.activity != null) {
            this.fragment.fragment.activity.setProgress(10000);
        }
    }
}
