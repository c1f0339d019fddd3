/*
 * Lists a FileBrowser's current directory, applies its hidden, directory, file and extension
 * settings, sorts the result and installs a new FileListAdapter. The browser, navigator and click
 * listener arrive through setters. refresh returns at once until a browser is set and the fragment
 * has an activity. Clicks go to the listener with the ListView as parent, so the listener can read
 * the File from it.
 */
package com.jalvoza.filepicker.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvoza.filepicker.FileBrowser;
import com.jalvoza.filepicker.adapters.FileListAdapter;
import com.jalvoza.filepicker.navigation.FileNavigator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the browser's current directory.
 */
public class FileListFragment extends ListFragment {
	private FileBrowser browser = null;
	private FileNavigator navigator = null;
	private AdapterView.OnItemClickListener fileClickListener = null;

	public final void setBrowser(FileBrowser browser) {
		this.browser = browser;
	}

	public final void setNavigator(FileNavigator navigator) {
		this.navigator = navigator;
	}

	public final void setOnFileClickListener(AdapterView.OnItemClickListener listener) {
		this.fileClickListener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first listing; later ones follow each directory change.
		refresh();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (fileClickListener != null) {
			fileClickListener.onItemClick(l, v, position, id);
		}
	}

	/**
	 * Lists the current directory, directories first, each group by name.
	 */
	public final void refresh() {
		if (browser == null || getActivity() == null) {
			return;
		}
		ArrayList files = new ArrayList();
		// listFiles returns null when the path is not a readable directory, which leaves the list
		// empty.
		File[] content = browser.getCurrentFile().listFiles();
		if (content != null) {
			for (File f : content) {
				if (f.isHidden() && !browser.isShowHidden()) {
					continue;
				}
				// The conditional operator binds looser than ||, so a directory is judged only by
				// isShowDirectories, while a file is dropped when isShowFiles is false or no
				// filter matches its name.
				if (f.isDirectory() ? !browser.isShowDirectories() : !browser.isShowFiles() || !matches(f)) {
					continue;
				}
				files.add(f);
			}
		}
		// Directories come first, and within each group names compare ignoring case, so "b.ts"
		// follows "A.ts".
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.isDirectory() != b.isDirectory()) {
					return a.isDirectory() ? -1 : 1;
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		setListAdapter(new FileListAdapter(getActivity(), files));
	}

	/**
	 * A case-insensitive suffix test, so filter ".TS" accepts "show.ts". Null filters accept every
	 * file, and an empty array accepts none.
	 */
	private boolean matches(File file) {
		String[] filters = browser.getFilters();
		if (filters == null) {
			return true;
		}
		for (String filter : filters) {
			if (file.getName().toLowerCase().endsWith(filter.toLowerCase())) {
				return true;
			}
		}
		return false;
	}
}
