/*
 * Handles the result of an account-info request for OTRFFPluginActivity, picking one of three
 * outcomes from the returned id and expiry, and shows an error toast on failure. Each outcome ends
 * in a dialog or a toast on the activity; only the last outcome writes to the stored account
 * settings.
 */
package com.eltaza.otrapp;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.account.AccountInfo;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.dialogs.ShowAccountDialog;
import com.eltaza.otrapp.tasks.AccountInfoCallback;

/**
 * Shows account details and copies them into accountStore, and saves it, when they are valid.
 */
final class AccountInfoListener implements AccountInfoCallback {
	final OTRFFPluginActivity activity;
	private final UserSettings accountStore;

	AccountInfoListener(OTRFFPluginActivity activity,
			UserSettings settings) {
		this.activity = activity;
		this.accountStore = settings;
	}

	@Override
	public final void onSuccess(AccountInfo paramAccountInfo) {
		// Results that arrive while the activity is not resumed are dropped, so no dialog or toast
		// appears then.
		if (!OTRFFPluginActivity.resumed.get())
			return;

		// An id of -1 shows the returned info without storing anything; an expiry of 0 only asks
		// the user to log in first.
		if (paramAccountInfo.getId() == -1L) {
			ShowAccountDialog.newInstance(paramAccountInfo).show(
					this.activity.getSupportFragmentManager(),
					"com.eltaza.otrapp.dialog.ACCOUNT_INFO");
		} else if (paramAccountInfo.getUntil() == 0L) {
			Toast.makeText(this.activity,
					this.activity.getString(R.string.login_first), Toast.LENGTH_LONG).show();
		} else {
			// The store is filled before the save callback gets it, so it saves the new points,
			// status and expiry.
			this.accountStore.setPoints(paramAccountInfo.getGwp());
			this.accountStore.setStatus(paramAccountInfo.getStatus());
			this.accountStore.setUntil(paramAccountInfo.getUntil());
			new SettingsSaveCallback(this.activity, this.accountStore).onSuccess(paramAccountInfo);
			ShowAccountDialog.newInstance(paramAccountInfo).show(
					this.activity.getSupportFragmentManager(),
					"com.eltaza.otrapp.dialog.ACCOUNT_INFO");
		}
	}

	@Override
	public final void onFailure() {
		Toast.makeText(this.activity, R.string.account_error,
				Toast.LENGTH_LONG).show();
	}
}
