/*
 * Carries out the action picked in the downloaded-file popup, by index. Index 0 starts the decoder
 * app, 1 opens the file in a video player, 2 deletes it after a slide-out animation, 3 browses its
 * folder, and 4 plays it on a DLNA device. Any other index does nothing.
 */
package com.eltaza.otrapp.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import java.io.File;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.popup.ActionListener;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

final class DownloadedMenuCallback implements ActionListener {
    final DownloadedItemClickListener listener;
    private final File file;
    private final View view;
    private final DownloadTask recording;

    DownloadedMenuCallback(DownloadedItemClickListener listener, File file, View view, DownloadTask recording) {
        this.listener = listener;
        this.file = file;
        this.view = view;
        this.recording = recording;
    }

    @Override
    public final void onItemSelected(int which) {
        // Index 0 puts the file path and the stored account email and password in a Bundle. That
        // Bundle goes to openOrPromptInstall for the decoder package, along with the download and
        // install texts.
        if (which == 0) {
            UserSettings settings = UserSettings.load(listener.fragment.getActivity());

            Bundle params = new Bundle();
            params.putString("inputFile", file.toString());
            params.putString("username", settings.getEmail());
            params.putString("password", settings.getPassword());

            String titleDownload = listener.fragment.getActivity().getString(R.string.downloading_file);
            String messageDownload = listener.fragment.getActivity().getString(R.string.download_file_encoded);

            listener.fragment.getActivity().getString(R.string.launch_otr_decoder);
            String messageInstall = listener.fragment.getActivity().getString(R.string.install_otr_decoder);

            AppUtils.openOrPromptInstall(listener.fragment.getActivity(), "com.eltaza.OTRDecoder", titleDownload,
                    messageDownload, messageInstall, params);
        } else if (which == 1) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "video/*");
            listener.fragment.startActivityForResult(intent, 3);
        } else if (which == 2) {
            // Deletion waits for the animation. DownloadAnimationEndListener removes the list
            // entry, the file and the database row when the animation ends.
            Animation out = AppUtils.createSlideOutAnimation(listener.fragment.activity, new DownloadAnimationEndListener(this,
                    recording, file));
            view.startAnimation(out);
        } else if (which == 3) {
            try {
                File location = new File(file.getParentFile().toString());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setDataAndType(Uri.fromFile(location), "file/*");
                listener.fragment.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(listener.fragment.getActivity(), R.string.cannot_open_directory, Toast.LENGTH_SHORT).show();
            }
        } else if (which == 4) {
            listener.fragment.getActivity();
            // A new selection callback is set before each show, so the dialog always plays the
            // file from this click.
            listener.fragment.dlnaDialog.setListener(new DlnaSelectionCallback(this, file));
            // The string passed here is the fragment tag under which the DLNA dialog is shown.
            listener.fragment.dlnaDialog.show(listener.fragment.getActivity().getSupportFragmentManager(),
                    "com.eltaza.otrapp.dialog.DLNA.list");
        }
    }
}
