/*
 * Shows a short toast saying the download already exists; DownloadRunnable posts it to the main
 * handler so that it runs on the main thread rather than the worker.
 */
package com.eltaza.otrapp.tasks;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

final class DownloadExistsToast implements Runnable {
    final DownloadRunnable downloader;

    DownloadExistsToast(DownloadRunnable downloadRunnable) {
        downloader = downloadRunnable;
    }

    @Override
    public final void run() {
        Toast.makeText(downloader.download.context, R.string.download_exists, Toast.LENGTH_SHORT).show();
    }
}
