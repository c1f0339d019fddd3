/*
 * Handles the cost dialog's confirm button. It reads the chosen file name and cost mode from two
 * spinners, copies that file's hash, size and name into the dialog's download, then branches on
 * the dialog's protocol. DOWNLOAD starts a service download unless the recording is already
 * completed, or offers Stream and DLNA-Beam for stream entries. HOMELOAD and FTP hand the work to
 * the session manager with callbacks from this package. When no URL exists for the chosen mode,
 * the not-enough-points dialog opens instead.
 */
package com.eltaza.otrapp.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.account.AccountInfo;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.services.DownloadManager;
import com.eltaza.otrapp.services.DownloadServiceManager;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.util.ArrayList;

/**
 * Confirms the cost dialog by recording the chosen file and cost mode in the download, then
 * downloads, streams, homeloads or sends to FTP depending on the dialog's protocol.
 */
final class CostConfirmListener implements DialogInterface.OnClickListener {

	/**
	 * Package-visible so the callbacks created here (stream, beam, homeload, FTP,
	 * not-enough-points) can reach the cost dialog through their owner.
	 */
	final CostDialog dialog;
	private final Spinner nameSpinner, modeSpinner;
	private final ArrayList costLines;
	private final boolean happyHour;

	CostConfirmListener(CostDialog p, Spinner names, Spinner modes, ArrayList costs, boolean happy) {
		dialog = p;
		nameSpinner = names;
		modeSpinner = modes;
		costLines = costs;
		happyHour = happy;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The selected name is the key into the download's file map; every lookup below uses it.
		final String name = (String) nameSpinner.getSelectedItem();
		String method = null;
		// Position 0 picks the free URL, 1 the priority URL and 2 the paid URL. Any other position
		// leaves method null, which falls through to the not-enough-points branch.
		switch (modeSpinner.getSelectedItemPosition()) {
		case 0:
			method = this.dialog.download.getFiles().get(name)
					.getFree();
			break;
		case 1:
			method = this.dialog.download.getFiles().get(name)
					.getPrio();
			break;
		case 2:
			method = this.dialog.download.getFiles().get(name)
					.getPaid();
			break;
		}
		// Hash, size and filename are copied even when method turns out null, so the download
		// holds the last chosen file whichever branch follows.
		this.dialog.download.setHash(this.dialog.download.getFiles().get(name).getMd5());
		this.dialog.download.setFilesize(this.dialog.download.getFiles().get(name)
				.getSize());
		this.dialog.download.setFilename(this.dialog.download.getFiles().get(name)
				.getFileName());
		// A null URL, whether from the file entry or an unmatched spinner position, means nothing
		// is started.
		if (method != null) {
			this.dialog.download.setMethodUrl(method);
			this.dialog.download.commitSelection();
			if (this.dialog.protocol == CostMode.DOWNLOAD) {
				// Names containing "Stream" are not downloaded; they get a playback prompt
				// instead.
				if (!name.contains("Stream")) {
					// skip if the same recording has already been downloaded
					boolean foundCompleted = false;
					// Completed tasks are matched by id; the first match shows a toast and stops
					// the scan.
					for (final Object completed : DownloadManager.getCompleted()) {
						if (((DownloadTask) completed).getId() == this.dialog.download.getId()) {
							foundCompleted = true;
							Toast.makeText(this.dialog.activity, R.string.download_exists, 
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
					// Requires the download's user data to be a DownloadServiceManager, since it
					// is cast without a check.
					if (!foundCompleted) {
						((DownloadServiceManager) this.dialog.download.getUserData()).getService()
								.startDownload(this.dialog.activity, this.dialog.download);
						if (this.dialog.dismissListener != null)
							this.dialog.dismissListener.onComplete();
					}
				} else {
					// Both buttons receive the same method URL; Stream plays it locally, DLNA-Beam
					// opens the device list for it.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							this.dialog.activity);
					builder.setTitle(R.string.streaming_ready);
					builder.setPositiveButton("Stream", new StreamClickListener(this, method));
					builder.setNegativeButton("DLNA-Beam", new DlnaBeamClickListener(this, method));
					builder.create().show();
					// Completion is signalled as soon as the prompt is shown, not after a button
					// is chosen.
					if (this.dialog.dismissListener != null)
						this.dialog.dismissListener.onComplete();
				}
			} else if (this.dialog.protocol == CostMode.HOMELOAD) {
				// HOMELOAD and FTP do not signal completion here; their callbacks do it from
				// onFailure.
				OtrSessionManager.getInstance(this.dialog.activity).sendToHomeLoad(
						new HomeloadCallback(this), this.dialog.download);
			} else if (this.dialog.protocol == CostMode.FTP) {
				OtrSessionManager.getInstance(this.dialog.activity).pushToFtp(
						this.dialog.download.getFilename(), new FtpCallback(this));
			}
		} else {
			// The not-enough-points dialog is opened before completion is signalled.
			AccountInfo.showNotEnoughPointsDialog(this.dialog.activity, new NotEnoughPointsListener(this));
			if (this.dialog.dismissListener != null)
				this.dialog.dismissListener.onComplete();
		}
	}

}
