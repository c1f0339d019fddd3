/*
 * Receives the account info fetched for a past download. It toasts the points balance and copies
 * points, status and validity into the user settings. It then opens the cost dialog in DOWNLOAD
 * mode for the dialog's program.
 */
package com.eltaza.otrapp.dialogs;

import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.account.AccountInfo;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.tasks.AccountInfoCallback;

final class PastDownloadResultListener implements AccountInfoCallback {

	final PastDownloadCallback owner;
	private final UserSettings account;

	PastDownloadResultListener(PastDownloadCallback p, UserSettings a) {
		owner = p;
		account = a;
	}

	@Override
	public void onSuccess(AccountInfo result) {
		if (owner.dialog.activity != null)
			Toast.makeText(owner.dialog.activity, owner.dialog.activity.getString(R.string.x_points, 
					result.getGwp()), Toast.LENGTH_LONG).show();
		// The settings are updated even when the activity is gone; only the toast and the dialog
		// depend on it.
		account.setPoints(result.getGwp());
		account.setStatus(result.getStatus());
		account.setUntil(result.getUntil());
		if (owner.dialog.activity != null) {
			// Requires the activity to be a SherlockFragmentActivity, since the cast is unchecked.
			FragmentManager f = ((SherlockFragmentActivity) owner.dialog.activity).getSupportFragmentManager();
			CostDialog.newInstance(owner.dialog.program, CostMode.DOWNLOAD).show(f, "com.eltaza.otrapp.dialog.COST");
		}
	}

	@Override
	public void onFailure() {
		// A failure only shows a toast (while the activity is there), and no cost dialog is shown.
		if (owner.dialog.activity != null)
			Toast.makeText(owner.dialog.activity, owner.dialog.getString(R.string.oops_x, 
					"Konto"), Toast.LENGTH_SHORT).show();
	}

}
