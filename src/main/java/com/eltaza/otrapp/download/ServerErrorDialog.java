/*
 * Opens a message dialog with the information title and the cannot_servers text; request posts it
 * for any status other than 200.
 */
package com.eltaza.otrapp.download;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.AppUtils;

/**
 * Internal callback.
 * 
 * 
 */
final class ServerErrorDialog implements Runnable {
	final OtrSessionManager manager;

	ServerErrorDialog(OtrSessionManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		AppUtils.showMessageDialog(manager.activity, R.string.information,
				R.string.cannot_servers);
	}
}
