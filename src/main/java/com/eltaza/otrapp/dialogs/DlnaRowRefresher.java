/*
 * Runnable that notifies the device list's adapter of changed data, but only when the dialog's
 * list view exists.
 */
package com.eltaza.otrapp.dialogs;

final class DlnaRowRefresher implements Runnable {

	final DLNADeviceDialog dialog;

	DlnaRowRefresher(DLNADeviceDialog p) {
		dialog = p;
	}

	@Override
	public void run() {
		if (dialog.deviceList != null)
			((DlnaDeviceAdapter) dialog.deviceList.getAdapter())
					.notifyDataSetChanged();
	}

}
