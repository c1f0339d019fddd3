/*
 * Shows the choice menu as a popup anchored at a view, using the library's internal menu popup
 * helper; item clicks get the base class handling first.
 */
package com.eltaza.otrapp.providers;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuPopupHelper;

public final class ChoicePopupHelper extends MenuPopupHelper {
	/**
	 * Optional and null by default; when it is null, onItemClick does only the base handling.
	 */
	ChoicePopupListener listener;
	
	public ChoicePopupHelper(Context context, MenuBuilder menu, View anchorView) {
		super(context, menu, anchorView);
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		if (listener != null) {
			ChoicePopupListener current = listener;
		}
	}
}
