/*
 * Orders DownloadTask records by the modification time of their saved files, newest first. When
 * one file exists and the other is missing, the missing one sorts first, and two missing files
 * compare equal.
 */
package com.eltaza.otrapp.services;

import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator {
	final DownloadManager manager;
	
	FileModifiedComparator(DownloadManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final int compare(Object object1, Object object2) {
		int result = -1;
		DownloadTask r1 = (DownloadTask) object1;
		DownloadTask r2 = (DownloadTask) object2;

		File file1 = new File(r1.getSavedTo());
		File file2 = new File(r2.getSavedTo());
		
		if (file1.exists()) {
			if (!file2.exists()) {
				result = 1;
			} else if (file1.lastModified() > file2.lastModified()) {
				result = -1;
			} else if (file1.lastModified() < file2.lastModified()) {
				result = 1;
			} else {
				result = 0;
			}
		} else if (!file2.exists()) {
			result = 0;
		}
		
		return result;
	}
}
