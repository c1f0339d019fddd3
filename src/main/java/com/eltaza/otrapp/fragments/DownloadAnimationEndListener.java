/*
 * Finishes deleting a downloaded recording once its slide-out animation ends. It removes the entry
 * from the fragment's list, refreshes the adapter, deletes the file from storage and removes the
 * file's row from the download table. Repeat and start events do nothing.
 */
package com.eltaza.otrapp.fragments;

import android.view.animation.Animation;

import java.io.File;

import com.eltaza.otrapp.ui.downloads.DownloadListAdapter;
import com.eltaza.otrapp.db.SharedDatabaseHelper;
import com.eltaza.otrapp.db.DownloadTable;
import com.eltaza.otrapp.db.ModelNotFoundException;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

final class DownloadAnimationEndListener implements Animation.AnimationListener {
    private final DownloadTask recording;
    final DownloadedMenuCallback callback;
    private final File file;

    DownloadAnimationEndListener(DownloadedMenuCallback callback, DownloadTask recording, File file) {
        this.callback = callback;
        this.recording = recording;
        this.file = file;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        callback.listener.fragment.items.remove(recording);
        ((DownloadListAdapter) callback.listener.fragment.getListAdapter()).notifyDataSetChanged();
        if (file.exists()) {
            // The result of delete is not checked, so the database row is removed in the next step
            // whether or not the file went away.
            file.delete();
        }
        try {
            DownloadTable model = (DownloadTable) SharedDatabaseHelper.getInstance(callback.listener.fragment.getActivity()).getModel(
                    DownloadTable.contentUriName);
            model.removeByFile(file);
        } catch (ModelNotFoundException e) {
            // If the download model is not registered, the stack trace is printed and the file's
            // row is left in the table.
            e.printStackTrace();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
