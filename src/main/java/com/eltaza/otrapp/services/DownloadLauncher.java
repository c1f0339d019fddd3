/*
 * Starts a download of a task; DownloadServiceManager.getService returns the bound service as this
 * type.
 */
package com.eltaza.otrapp.services;

import android.content.Context;

import com.eltaza.otrtvpilot.data.download.DownloadTask;

public interface DownloadLauncher {

	void startDownload(Context context, DownloadTask recording);
}
