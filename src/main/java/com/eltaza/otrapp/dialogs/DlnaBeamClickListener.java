/*
 * DLNA-Beam button handler for the streaming prompt: opens the DLNA device list for the chosen
 * stream URL, in the cost dialog's activity.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

import com.eltaza.otrapp.DlnaDeviceManager;

final class DlnaBeamClickListener implements DialogInterface.OnClickListener {

	final CostConfirmListener owner;
	private final String url;

	DlnaBeamClickListener(CostConfirmListener p, String u) {
		owner = p;
		url = u;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		DlnaDeviceManager.getInstance().showDeviceList(owner.dialog.activity, 
				url);
	}

}
