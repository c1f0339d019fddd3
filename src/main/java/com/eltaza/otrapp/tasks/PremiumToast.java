/*
 * Shows a long toast with the premium download message; DownloadRunnable posts it to the main
 * handler when the server answers 403.
 */
package com.eltaza.otrapp.tasks;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

final class PremiumToast implements Runnable {
    final DownloadRunnable downloader;

    PremiumToast(DownloadRunnable downloadRunnable) {
        downloader = downloadRunnable;
    }

    @Override
    public final void run() {
        Toast.makeText(downloader.download.context, R.string.premium_download, Toast.LENGTH_LONG).show();
    }
}
