/*
 * Confirm handler of the cost dialog. It takes the file key and price tier chosen in two spinners
 * and copies that file's checksum, size, name and the tier's method URL into the dialog's shared
 * data source. It then acts on the dialog's mode. Download mode passes the method URL to the
 * dialog's callback, while homeload and FTP modes hand the data source or file name to the session
 * manager together with a reporting callback. A null method URL leads to the not-enough-points
 * dialog instead.
 */
package com.eltaza.fernsehfee.plugin;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.eltaza.otrapp.account.AccountInfo;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrtvpilot.data.epg.FileEntry;
import com.eltaza.otrtvpilot.money.Money;

import java.util.ArrayList;

final class OrderConfirmListener
        implements DialogInterface.OnClickListener {
    /**
     * Same order as keySpinner's entries, so a spinner position indexes this list directly.
     */
    private final ArrayList keys;
    private final Spinner keySpinner;
    private final Spinner actionSpinner;
    CostDialogGeneral owner;

    OrderConfirmListener(CostDialogGeneral costDialog, ArrayList keys, Spinner keySpinner, Spinner actionSpinner) {
        this.owner = costDialog;
        this.keys = keys;
        this.keySpinner = keySpinner;
        this.actionSpinner = actionSpinner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With no selection the position is -1, and ArrayList.get throws
        // IndexOutOfBoundsException.
        String key = (String) this.keys.get(this.keySpinner.getSelectedItemPosition());
        String method = null;
        int selectedIndex = this.actionSpinner.getSelectedItemPosition();
        // Positions 0, 1 and 2 pick the free, priority and paid URLs, matching the label order
        // PriceSelectionListener builds. Any other position leaves method null.
        switch (selectedIndex) {
            case 0:
                method = ((FileEntry) this.owner.dataSource.getFiles().get(key)).getFree();
                Money cents0 = ((FileEntry) this.owner.dataSource.getFiles().get(key)).getFreeCost();
                break;
            case 1:
                method = ((FileEntry) this.owner.dataSource.getFiles().get(key)).getPrio();
                Money cents1 = ((FileEntry) this.owner.dataSource.getFiles().get(key)).getFreeCost();
                break;
            case 2:
                method = ((FileEntry) this.owner.dataSource.getFiles().get(key)).getPaid();
                Money cents2 = ((FileEntry) this.owner.dataSource.getFiles().get(key)).getFreeCost();
                break;
        }

        // The key must be present in getFiles(). Otherwise the first getter on the null entry
        // throws NullPointerException.
        FileEntry fileEntry = (FileEntry) this.owner.dataSource.getFiles().get(key);

        // These three fields are written even when method turns out to be null, so every confirm
        // changes the data source.
        this.owner.dataSource.setHash(fileEntry.getMd5());
        this.owner.dataSource.setFilesize(fileEntry.getSize());
        this.owner.dataSource.setFilename(fileEntry.getFileName());
        if (method != null) {
            this.owner.dataSource.setMethodUrl(method);
            // commitSelection runs after all four fields for this choice are set.
            this.owner.dataSource.commitSelection();
            if (this.owner.mode == DownloadMode.DOWNLOAD) {
                if (!key.contains("Stream") && method.endsWith("otrkey")) {
                    if (this.owner.callback != null) {
                        // In download mode the method URL goes to the owner's callback, and only
                        // when that callback is set.
                        this.owner.callback.showMessage(method);
                    }
                    if (this.owner.dismissListener != null) {
                        DialogCallback dialogCallback = this.owner.dismissListener;
                    }
                } else {
                    if (this.owner.callback != null) {
                        this.owner.callback.showMessage(method);
                    }
                    if (this.owner.dismissListener != null) {
                        DialogCallback dialogCallback = this.owner.dismissListener;
                    }
                }
            } else if (this.owner.mode == DownloadMode.HOMELOAD) {
                // Sends the whole data source, which now carries the hash, size, name and method
                // URL written above. HomeloadCallback reports the outcome.
                OtrSessionManager.getInstance(this.owner.activity).sendToHomeLoad(new HomeloadCallback(this), this.owner.dataSource);
            } else if (this.owner.mode == DownloadMode.FTP) {
                // FTP uses only the file name copied from the entry a few lines above.
                OtrSessionManager.getInstance(this.owner.activity).pushToFtp(this.owner.dataSource.getFilename(), new FtpCallback(this));
            }
        } else {
            // A null method is treated as the tier being unavailable for this file. The points
            // dialog gets a listener tied to this confirm handler.
            AccountInfo.showNotEnoughPointsDialog(this.owner.activity, new PointsDialogListener(this));
            if (this.owner.dismissListener != null) {
                DialogCallback dialogCallback = this.owner.dismissListener;
            }
        }
    }
}
