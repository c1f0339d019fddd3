/*
 * Each click builds a fresh two-item menu, checks the item that matches the stored choice and
 * shows the menu as a popup anchored to the button. The item listeners write the new choice and
 * notify the provider's ChoiceListener. Item ids are the enum ordinals, and the items are ordered
 * 1 and 2.
 */
package com.eltaza.otrapp.providers;

import android.view.View;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.views.ImageButtonSupport;

/** Click-Listener on action-button. */
final class DownloadChoiceClickListener implements View.OnClickListener {
	final DownloadChoiceActionProvider provider;
	// Instance is reused to show menu-popup
	private final ImageButtonSupport button;
	
	DownloadChoiceClickListener(DownloadChoiceActionProvider provider,
			ImageButtonSupport button) {
		this.provider = provider;
		this.button = button;
	}

	@Override
	public final void onClick(View v) {
		// Uses the same key and default as loadChoice, so an unset preference checks the downloads
		// item.
		int cur = AppUtils.getIntPref(provider.context, "downloaded_choice_action_provider_radio", FileChoice.ONLY_DOWNLOADS.ordinal());
		
		MenuBuilder popupMenu = new MenuBuilder(provider.context);
		MenuItem downloads = popupMenu.add(1, FileChoice.ONLY_DOWNLOADS.ordinal(), 1, R.string.only_downloads).setChecked(cur == FileChoice.ONLY_DOWNLOADS.ordinal());
		downloads.setOnMenuItemClickListener(new OnlyDownloadsMenuListener(this));
		MenuItem allFiles = popupMenu.add(1, FileChoice.ALL_FILES.ordinal(), 2, R.string.all_files).setChecked(cur == FileChoice.ALL_FILES.ordinal());
		allFiles.setOnMenuItemClickListener(new AllFilesMenuListener(this));
		// Makes group 1 exclusive, so the two items act as radio buttons with exactly one checked.
		popupMenu.setGroupCheckable(1, true, true);
		
		ChoicePopupHelper popupHelper = new ChoicePopupHelper(provider.context, popupMenu, button);
		
		// Non-Public API of Android-ActionBarSherlock is used to show popup
		popupHelper.show();
	}
}
