/*
 * Handles a tap on the DLNA device list. It takes the session at the tapped position from the
 * dialog's device list and passes it to the dialog's selection listener. It then dismisses the
 * device dialog.
 */
package com.eltaza.otrapp.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.eltaza.otrapp.DlnaDeviceSession;

final class DlnaItemClickListener implements AdapterView.OnItemClickListener {

	final DLNADeviceDialog dialog;
	private final Dialog deviceDialog;

	DlnaItemClickListener(DLNADeviceDialog p, Dialog d) {
		dialog = p;
		deviceDialog = d;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
		final DlnaDeviceSession selected = dialog.devices.get(pos);

		dialog.listener.onDeviceSelected(selected);

		// Dismisses only after the listener has run, so the selection is handed over first.
		deviceDialog.dismiss();
	}

}
