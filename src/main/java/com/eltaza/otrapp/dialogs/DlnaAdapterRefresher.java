/*
 * Runnable that tells the DLNA list's adapter its data changed, doing nothing while the dialog has
 * no list view.
 */
package com.eltaza.otrapp.dialogs;

final class DlnaAdapterRefresher implements Runnable {

	final DLNADeviceDialog dialog;

	DlnaAdapterRefresher(DLNADeviceDialog p) {
		dialog = p;
	}

	@Override
	public void run() {
		if (dialog.deviceList != null)
			((DlnaDeviceAdapter) dialog.deviceList.getAdapter())
					.notifyDataSetChanged();
	}

}
