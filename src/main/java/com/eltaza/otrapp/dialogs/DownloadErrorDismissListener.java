/*
 * Dismisses the alert whose button was clicked, whichever button it is.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

/**
 * OK button of the download's missing-URL dialog, which only dismisses it.
 */
final class DownloadErrorDismissListener implements DialogInterface.OnClickListener {

	final ShowPastInformationDialog dialog;
	
	DownloadErrorDismissListener(ShowPastInformationDialog p) {
		dialog = p;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Acts on the clicked DialogInterface parameter, which shadows the field of the same name.
		dialog.dismiss();
	}

}
