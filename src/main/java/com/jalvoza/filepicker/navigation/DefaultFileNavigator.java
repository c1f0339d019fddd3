/*
 * Moves by setting the browser's current file to the target without checking that it is a
 * directory; FileClickListener only passes directories.
 */
package com.jalvoza.filepicker.navigation;

import com.jalvoza.filepicker.FileBrowser;

import java.io.File;

/**
 * Navigates by setting the browser's current directory.
 */
public final class DefaultFileNavigator implements FileNavigator {
	private final FileBrowser browser;

	public DefaultFileNavigator(FileBrowser browser) {
		this.browser = browser;
	}

	@Override
	public final void navigateTo(File directory) {
		browser.setCurrentFile(directory);
	}
}
