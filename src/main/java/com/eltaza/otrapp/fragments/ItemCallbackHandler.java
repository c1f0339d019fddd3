package com.eltaza.otrapp.fragments;

import com.eltaza.otrapp.ftp.FtpCancelListener;
import com.eltaza.otrapp.ftp.FtpPushItem;
import com.eltaza.otrapp.download.OtrSessionManager;

final class ItemCallbackHandler implements FtpCancelListener {
	final AdapterSetter adapterSetter;
	private final OtrSessionManager downloader;
	ItemCallbackHandler(AdapterSetter adpSetter, OtrSessionManager dwnldMgr) {
		adapterSetter = adpSetter;
		downloader = dwnldMgr;
	}

	@Override
	public final void onCancel(FtpPushItem item) {
		// On cancel, requests the status for the item's id, passed as a Long.
		// EmptyProgressListener ignores every outcome.
		downloader.deleteFtpPushes(new EmptyProgressListener(this), Long.valueOf(item.getId()));
	}
}
