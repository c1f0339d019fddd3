/*
 * Cancel-button handler for the cost dialog: it dismisses the dialog, then signals the completion
 * listener if one is set.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

final class CostDismissListener implements DialogInterface.OnClickListener {

	final CostDialog dialog;

	CostDismissListener(CostDialog p) {
		dialog = p;
	}

	@Override
	public void onClick(DialogInterface dlg, int which) {
		dlg.dismiss();
		if (dialog.dismissListener != null)
			dialog.dismissListener.onComplete();
	}

}
