package com.eltaza.otrapp.fragments;

/**
 * Wraps RecordingsManagerFragment.stopRefreshAnimation() so it can be posted as a Runnable.
 */
final class ManagerRefreshRunnable implements Runnable {
    final RecordingsManagerFragment fragment;

    ManagerRefreshRunnable(RecordingsManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.stopRefreshAnimation();
    }
}
