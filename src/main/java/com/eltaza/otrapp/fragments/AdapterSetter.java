/*
 * Installs an FtpPushAdapter over the owner fragment's entries as that fragment's list adapter,
 * and gives each row a FtpPushCancelHandler that holds this setter and the session. Because it is
 * a Runnable, the swap runs on whichever thread executes it.
 */
package com.eltaza.otrapp.fragments;

import com.eltaza.otrapp.ftp.FtpPushAdapter;
import com.eltaza.otrapp.download.OtrSessionManager;

final class AdapterSetter implements Runnable {
	
	final FTPListListener owner;
	private final OtrSessionManager session;
	AdapterSetter(FTPListListener ftpListListener, OtrSessionManager session) {
		owner = ftpListListener;
		this.session = session;
	}

	@Override
	public final void run() {
		owner.fragment.setListAdapter(
			new FtpPushAdapter(owner.fragment.getActivity(), owner.fragment.entries, new FtpPushCancelHandler(this, session)));
	}
}
