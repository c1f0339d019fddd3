/*
 * Looks up a row's file-name TextView once, so binding a File to a recycled row only sets its
 * text; for example, a directory "Movies" shows as "Movies/".
 */
package com.jalvoza.filepicker.adapters;

import android.view.View;
import android.widget.TextView;

import com.jalvoza.filepicker.ViewIds;

import java.io.File;

/**
 * Holds the views of one file row.
 */
final class ViewHolder {
	private final TextView fileName;

	ViewHolder(View row) {
		fileName = (TextView) row.findViewById(ViewIds.fileName);
	}

	final void bind(File file) {
		// Directories end in a slash so they can be told from files.
		fileName.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
	}
}
