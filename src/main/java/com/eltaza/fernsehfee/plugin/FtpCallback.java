/*
 * Request listener for the FTP push started by OrderConfirmListener. It reaches the activity
 * through the parent listener's owning dialog and shows message dialogs there.
 */
package com.eltaza.fernsehfee.plugin;

import com.eltaza.net.RequestListener;
import com.eltaza.otractivity.dialogs.AppUtils;

final class FtpCallback implements RequestListener {
    OrderConfirmListener parent;

    FtpCallback(OrderConfirmListener orderConfirmListener) {
        this.parent = orderConfirmListener;
    }

    @Override
    public final void onStart() {
        // The ftp_success message appears when the request starts. onSuccess shows nothing
        // further.
        AppUtils.showMessageDialog(this.parent.owner.activity, R.string.information, R.string.ftp_success);
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onRetry(int code) {
        // The ftp_failed dialog appears for every retry code.
        AppUtils.showMessageDialog(this.parent.owner.activity, R.string.information, R.string.ftp_failed);
    }

    @Override
    public final void onFailure() {
        if (this.parent.owner.dismissListener != null) {
            DialogCallback dialogCallback = this.parent.owner.dismissListener;
        }
    }
}
