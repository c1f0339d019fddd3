/*
 * Menu callback for the downloads-only item: it stores that choice's ordinal in the shared int
 * preference and then notifies the provider's choice listener, returning true so the click counts
 * as handled.
 */
package com.eltaza.otrapp.providers;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.eltaza.otractivity.dialogs.AppUtils;

final class OnlyDownloadsMenuListener implements OnMenuItemClickListener {
	final DownloadChoiceClickListener parent;
	
	OnlyDownloadsMenuListener(DownloadChoiceClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		AppUtils.putIntPref(parent.provider.context, "downloaded_choice_action_provider_radio", FileChoice.ONLY_DOWNLOADS.ordinal());
		// The provider's listener must have been set through setChoiceListener before any click,
		// since it is used here without a null check.
		parent.provider.listener.onChoiceChanged();
		return true;
	}
}
