/*
 * A one-method seam that lets click handling change directory without knowing the browser.
 */
package com.jalvoza.filepicker.navigation;

import java.io.File;

/**
 * Moves the browser into a directory.
 */
public interface FileNavigator {
	void navigateTo(File directory);
}
