/*
 * Handles the FTP button of the past-programme dialog with one of three outcomes. A toast appears
 * when no FTP host is stored. A file-list request starts when the programme has a file request,
 * and its cost callback gets this listener and the info dialog. Otherwise an alert says the
 * download URL is missing.
 */
package com.eltaza.otrapp.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.download.OtrSessionManager;

/**
 * Starts an FTP upload of the program after checking the stored FTP settings.
 */
final class FtpClickListener implements View.OnClickListener {

	final ShowPastInformationDialog dialog;
	private final OtrSessionManager downloader;
	private final Dialog infoDialog;

	FtpClickListener(ShowPastInformationDialog p, OtrSessionManager c, Dialog d) {
		dialog = p;
		downloader = c;
		infoDialog = d;
	}

	@Override
	public void onClick(View v) {
		final UserSettings settings = UserSettings.load(dialog.activity);
		// An empty host means no FTP settings are saved, so the user is told instead of an upload
		// starting.
		if (settings.getFtpHost().equals("")) {
			Toast.makeText(dialog.activity, R.string.missing_ftp_settings,
					Toast.LENGTH_LONG).show();
		} else if (dialog.program.getFileRequest() != null) {
			// Only the programme's file lists are requested here; what follows is up to
			// FtpCostCallback.
			downloader.loadFileLists(new FtpCostCallback(this, 
					infoDialog), dialog.program);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(dialog.activity);
			builder.setTitle(dialog.activity.getString(R.string.information));
			builder.setMessage(dialog.activity.getString(R.string.download_failed_no_url));
			builder.setNeutralButton(R.string.ok, new FtpErrorDismissListener(this));
			builder.create().show();
		}
	}

}
