/*
 * Opens an action popup anchored at a tapped row of the downloaded list. The actions offered
 * depend on whether the saved file is an OTR key file. The five ActionItems are built elsewhere
 * and handed in. The index the user picks goes to a DownloadedMenuCallback, which holds the file,
 * the row view and the recording.
 */
package com.eltaza.otrapp.fragments;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import com.eltaza.otractivity.popup.ActionItem;
import com.eltaza.otractivity.popup.ActionPopup;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

final class DownloadedItemClickListener implements AdapterView.OnItemClickListener {
    final DownloadedFragment fragment;
    private final ActionItem decodeAction;
    private final ActionItem beamAction;
    private final ActionItem playAction;
    private final ActionItem directoryAction;
    private final ActionItem deleteAction;

    DownloadedItemClickListener(DownloadedFragment fragment, ActionItem decodeAction, ActionItem beamAction,
                                ActionItem playAction, ActionItem directoryAction, ActionItem deleteAction) {
        this.fragment = fragment;
        this.decodeAction = decodeAction;
        this.beamAction = beamAction;
        this.playAction = playAction;
        this.directoryAction = directoryAction;
        this.deleteAction = deleteAction;
    }

    @Override
    public final void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        ActionPopup dialog = new ActionPopup(fragment.getActivity());

        // position indexes fragment.items directly, so items must line up with the adapter's rows.
        DownloadTask recording = (DownloadTask) fragment.items.get(position);
        File file = new File(recording.getSavedTo());

        // Files that AppUtils.isOtrKeyFile accepts get only decodeAction. All other files get
        // beamAction and playAction.
        if (AppUtils.isOtrKeyFile(file)) {
            dialog.addItem(decodeAction);
        } else {
            dialog.addItem(beamAction);
            dialog.addItem(playAction);
        }

        // Directory and delete are offered for every file, after the type-specific actions.
        dialog.addItem(directoryAction);
        dialog.addItem(deleteAction);

        // The popup reports the index of the chosen item. In the decode branch the popup has three
        // items (indices 0 to 2). Otherwise it has four (0 to 3).
        dialog.setListener(new DownloadedMenuCallback(this, file, view, recording));
        dialog.showAtAnchor(view);
    }
}
