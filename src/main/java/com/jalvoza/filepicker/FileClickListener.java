/*
 * Reads the tapped File from the adapter, moves the activity's navigator into it when it is a
 * directory, and otherwise records it as the activity's selected file.
 */
package com.jalvoza.filepicker;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * A click on a directory opens it; a click on a file selects it.
 */
final class FileClickListener implements AdapterView.OnItemClickListener {

	final FilePickerActivity activity;

	FileClickListener(FilePickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The cast needs an adapter whose items are File objects.
		File file = (File) parent.getItemAtPosition(position);
		if (file.isDirectory()) {
			activity.navigator.navigateTo(file);
		} else {
			activity.selectedFile = file;
		}
	}
}
