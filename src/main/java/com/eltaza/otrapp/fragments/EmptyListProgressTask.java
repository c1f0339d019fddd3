package com.eltaza.otrapp.fragments;

final class EmptyListProgressTask implements Runnable {
    final DownloadingCallback fragment;

    EmptyListProgressTask(DownloadingCallback fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // With no downloads, the progress is set to 10000, but only when an activity is attached.
        if (this.fragment.listFragment.downloads.size() == 0 && this.fragment.listFragment.activity != null) {
            this.fragment.listFragment.activity.setProgress(10000);
        }
    }
}
