/*
 * Listener for the FTP push started on cost confirm. Start shows the success message, and every
 * retry shows the failure message. Failure signals the cost dialog's completion listener if one is
 * set.
 */
package com.eltaza.otrapp.dialogs;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.net.RequestListener;
import com.eltaza.otractivity.dialogs.AppUtils;

final class FtpCallback implements RequestListener {

	final CostConfirmListener owner;
	
	FtpCallback(CostConfirmListener p) {
		owner = p;
	}

	@Override
	public void onStart() {
		AppUtils.showMessageDialog(owner.dialog.activity, R.string.information,
				R.string.ftp_success);
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onRetry(int retry) {
		// There is no first-retry check here, so each retry opens another message dialog.
		AppUtils.showMessageDialog(owner.dialog.activity, R.string.information,
				R.string.ftp_failed);
	}

	@Override
	public void onFailure() {
		if (owner.dialog.dismissListener != null)
			owner.dialog.dismissListener.onComplete();
	}

}
