/*
 * Receives FTP cancel events for an FTPListFragment and ignores them, so a cancelled item causes
 * no reaction.
 */
package com.eltaza.otrapp.fragments;

import com.eltaza.otrapp.ftp.FtpCancelListener;
import com.eltaza.otrapp.ftp.FtpPushItem;

final class FTPSilentListener implements FtpCancelListener {
    final FTPListFragment fragment;

    FTPSilentListener(FTPListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(FtpPushItem item) {
    }
}
