package com.eltaza.otrapp.fragments;

/**
 * Wraps stopRefreshAnimation as a Runnable so it can be posted or run later.
 */
final class DownloadManagerRefresher implements Runnable {
	
	final DownloadManagerFragment fragment;
	DownloadManagerRefresher(DownloadManagerFragment owner) {
		fragment = owner;
	}

	@Override
	public final void run() {
		fragment.stopRefreshAnimation();
	}
}
