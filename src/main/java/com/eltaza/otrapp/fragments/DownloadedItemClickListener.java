package com.eltaza.otrapp.fragments;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import com.eltaza.otractivity.popup.ActionItem;
import com.eltaza.otractivity.popup.ActionPopup;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

/**
 * Builds a popup of actions for a tapped finished download. The ActionItems are passed in once and
 * reused for every click.
 */
final class DownloadedItemClickListener implements AdapterView.OnItemClickListener {
    final DownloadedFragment fragment;
    private final ActionItem openAction;
    private final ActionItem decodeAction;
    private final ActionItem deleteAction;
    private final ActionItem shareAction;
    private final ActionItem detailsAction;

    DownloadedItemClickListener(DownloadedFragment fragment, ActionItem openAction, ActionItem decodeAction,
                                ActionItem deleteAction, ActionItem shareAction, ActionItem detailsAction) {
        this.fragment = fragment;
        this.openAction = openAction;
        this.decodeAction = decodeAction;
        this.deleteAction = deleteAction;
        this.shareAction = shareAction;
        this.detailsAction = detailsAction;
    }

    @Override
    public final void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        ActionPopup dialog = new ActionPopup(fragment.getActivity());

        DownloadTask recording = (DownloadTask) fragment.items.get(position);
        File file = new File(recording.getSavedTo());

        // Files that AppUtils.isOtrKeyFile accepts get only openAction. All other files get
        // decodeAction and deleteAction.
        if (AppUtils.isOtrKeyFile(file)) {
            dialog.addItem(openAction);
        } else {
            dialog.addItem(decodeAction);
            dialog.addItem(deleteAction);
        }

        // Share and details are offered for every file, after the type-specific actions.
        dialog.addItem(shareAction);
        dialog.addItem(detailsAction);

        // The file, row view and recording are captured per click, so the chosen action always
        // targets this row.
        dialog.setListener(new DownloadedMenuCallback(this, file, view, recording));
        dialog.showAtAnchor(view);
    }
}
