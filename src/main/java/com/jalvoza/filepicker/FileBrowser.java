/*
 * Keeps the picker's location, starting and rooted at the external storage directory, plus display
 * flags that default to showing files, directories and parent but not hidden entries.
 */
package com.jalvoza.filepicker;

import android.os.Environment;

import com.jalvoza.filepicker.navigation.DirectoryListener;

import java.io.File;

/**
 * Holds the currently browsed directory and notifies a listener when it changes.
 */
public final class FileBrowser {
    private boolean showHidden = false;
	private File currentFile = null;
	private String[] filters;
	private boolean showFiles = true;
	private boolean showDirectories = true;
	private boolean showParent = true;
	private DirectoryListener listener = null;

	/**
	 * Starts at the external storage directory.
	 */
	public FileBrowser() {
		this.currentFile = Environment.getExternalStorageDirectory();
	}

	public final boolean isAtRoot() {
		// Compares absolute path strings, so only that exact path counts as root.
		return (currentFile.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath()));
	}

	public final boolean isShowHidden() {
		return this.showHidden;
	}
	
	public final File getCurrentFile() {
		return this.currentFile;
	}
	
	public final void setPath(String pathname) {
		this.currentFile = new File(pathname);

		// The listener fires after the new value is stored and on every call, even when the path
		// is unchanged.
		if(this.listener != null) {
			this.listener.onDirectoryChanged();
		}
	}
	
	public final void setCurrentFile(File file) {
		this.currentFile = file;

		if(this.listener != null) {
			this.listener.onDirectoryChanged();
		}
	}
	
	public final String[] getFilters() {
		return this.filters;
	}
	
	public final boolean isShowFiles() {
		return this.showFiles;
	}
	
	public final boolean isShowDirectories() {
		return this.showDirectories;
	}
	
	public final void setListener(DirectoryListener directoryListener) {
		// Only one listener is held; a later call replaces the earlier one.
		this.listener = directoryListener;
	}
}
