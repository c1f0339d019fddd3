/*
 * Click handler for one popup entry. It reports the entry's action id to the popup's listener,
 * then, unless the entry is selected, sets actionTaken before dismissing, so ActionPopup.onDismiss
 * can tell a pick from a cancel.
 */
package com.eltaza.otractivity.popup;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	final ActionPopup popup;
	private final int position;
	private final int actionId;

	@Override
	public final void onClick(View v) {
		if (popup.listener != null)
			popup.listener.onItemSelected(actionId);

		if (!popup.getItem(position).isSelected()) {
			popup.actionTaken = true;
			popup.dismiss();
		}
	}

	ActionClickListener(ActionPopup actionPopup, int position, int actionId) {
		popup = actionPopup;

		this.position = position;
		this.actionId = actionId;
	}
}
