/*
 * Takes no arguments, so implementers read the new directory themselves.
 */
package com.jalvoza.filepicker.navigation;

/**
 * Told when the browsed directory has changed.
 */
public interface DirectoryListener {
	void onDirectoryChanged();
}
