/*
 * Cancel listener for FTP push items that asks the session manager to delete the cancelled push by
 * its id.
 */
package com.eltaza.otrapp.fragments;

import com.eltaza.otrapp.ftp.FtpCancelListener;
import com.eltaza.otrapp.ftp.FtpPushItem;
import com.eltaza.otrapp.download.OtrSessionManager;

final class FtpPushCancelHandler implements FtpCancelListener {
	final AdapterSetter adapterSetter;
	private final OtrSessionManager downloader;
	FtpPushCancelHandler(AdapterSetter adpSetter, OtrSessionManager session) {
		adapterSetter = adpSetter;
		downloader = session;
	}

	/**
	 * The local list is not changed here; only the server-side delete is requested.
	 */
	@Override
	public final void onCancel(FtpPushItem item) {
		// On cancel, asks the server to delete the push with the item's id (deleteFtpPushes runs FtpPushDeleteTask).
		// EmptyProgressListener ignores every outcome.
		downloader.deleteFtpPushes(new EmptyProgressListener(this), Long.valueOf(item.getId()));
	}
}
