/*
 * On a touch outside the popup, this closes the popup's window and consumes the event. Any other
 * touch returns false, so the window handles it normally.
 */
package com.eltaza.otractivity.popup;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener implements View.OnTouchListener {
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			popup.popupWindow.dismiss();
			return true;
		}
		return false;
	}

	final BasePopup popup;

	DismissTouchListener(BasePopup basePopup) {
		popup = basePopup;
	}
}
