/*
 * Orders completed downloads by the modification time of their saved file, newest first.
 */
package com.eltaza.otrapp.fragments;

import java.io.File;
import java.util.Comparator;

import com.eltaza.otrtvpilot.data.download.DownloadTask;

final class DownloadedDateComparator implements Comparator<DownloadTask> {
    final DownloadedFragment fragment;

    DownloadedDateComparator(DownloadedFragment fragment) {
        this.fragment = fragment;
    }

    // newest file first
    @Override
    public final int compare(DownloadTask recording1, DownloadTask recording2) {
        File file1 = new File(recording1.getSavedTo());
        File file2 = new File(recording2.getSavedTo());
        // Example: times 100 and 200 return 1, so the older recording1 sorts after recording2. A
        // missing file reports 0 from lastModified and so sorts last.
        if (file1.lastModified() < file2.lastModified()) {
            return 1;
        } else if (file1.lastModified() > file2.lastModified()) {
            return -1;
        } else {
            return 0;
        }
    }
}
