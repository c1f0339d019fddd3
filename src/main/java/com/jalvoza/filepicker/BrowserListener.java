/*
 * Keeps the picker's parent button and file list in step with the browser's directory.
 */
package com.jalvoza.filepicker;

import com.jalvoza.filepicker.navigation.DirectoryListener;

// listens on changes to the browser's directory
final class BrowserListener implements DirectoryListener{
	
	final FilePickerActivity activity;

	BrowserListener(FilePickerActivity activity) {
		this.activity	= activity;
	}
	
	@Override
	public final void onDirectoryChanged() {
		// Parent stays enabled only below the storage root on a path that has a parent.
		if((activity.browser.getCurrentFile().getParentFile() != null) && !activity.browser.isAtRoot()) {
			activity.parentButton.setEnabled(true);
		}
		else {
			activity.parentButton.setEnabled(false);
		}

		activity.fileList.refresh();
	}
}
