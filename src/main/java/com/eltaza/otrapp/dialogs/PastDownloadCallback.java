/*
 * Request listener used by ShowPastInformationDialog. On start it loads the user settings and asks
 * the session manager for account info by email, passing results to a PastDownloadResultListener.
 * Timeout, authentication and IO errors each become a short toast naming the error. The first
 * retry posts a not-ready toast to the UI thread, and failure dismisses the info dialog.
 */
package com.eltaza.otrapp.dialogs;

import android.app.Dialog;
import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.net.AuthException;
import com.eltaza.net.RequestListener;
import com.eltaza.net.RetryLimitException;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.download.OtrSessionManager;

import java.io.IOException;

final class PastDownloadCallback implements RequestListener {

	final ShowPastInformationDialog dialog;
	private final OtrSessionManager downloader;
	private final Dialog infoDialog;

	PastDownloadCallback(ShowPastInformationDialog p, OtrSessionManager c, Dialog d) {
		dialog = p;
		downloader = c;
		infoDialog = d;
	}
	
	@Override
	public void onStart() {
		// With no activity, nothing is loaded or requested at all.
		if (dialog.activity != null) {
			try {
				final UserSettings settings = UserSettings.load(dialog.activity);
				// The loaded settings go to the result listener, which writes the fetched account
				// values back into them.
				downloader.requestInfo(settings.getEmail(), 
									   new PastDownloadResultListener(this, settings));
			} catch (RetryLimitException e) {
				Toast.makeText(dialog.activity, dialog.getString(R.string.oops_x, 
						"Timeout"), Toast.LENGTH_SHORT).show();
			} catch (AuthException e) {
				Toast.makeText(dialog.activity, dialog.getString(R.string.oops_x, 
						"Authentication"), Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				Toast.makeText(dialog.activity, dialog.getString(R.string.oops_x, 
						"IOException"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onRetry(int retry) {
		// Only the first retry toasts.
		if (retry == 1) {
			if (dialog.activity != null)
				dialog.activity.runOnUiThread(new PastNotReadyToast(this));
		}
	}

	@Override
	public void onFailure() {
		infoDialog.dismiss();
	}

}
