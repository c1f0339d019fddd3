/*
 * Receives FTP listing events for an FTPListFragment, and only a finished listing has an effect.
 * The entries are stored in the fragment, and an AdapterSetter given the session is run on the UI
 * thread to show them.
 */
package com.eltaza.otrapp.fragments;

import android.app.Activity;

import com.eltaza.otrapp.ftp.FtpListListener;
import com.eltaza.otrapp.download.OtrSessionManager;

import java.util.ArrayList;

final class FTPListListener implements FtpListListener {
    final FTPListFragment fragment;
    private final OtrSessionManager session;

    FTPListListener(FTPListFragment fragment, OtrSessionManager session) {
        this.fragment = fragment;
        this.session = session;
    }

    /**
     * Start, success, retry and failure need no handling here.
     */
    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onRetry(int retryCount) {
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onLoaded(ArrayList data) {
        this.fragment.entries = data;
        // A fragment that the user has left has no activity, and no list to show the entries in.
        Activity activity = fragment.getActivity();
        if (activity != null)
            activity.runOnUiThread(new AdapterSetter(this, session));
    }
}
