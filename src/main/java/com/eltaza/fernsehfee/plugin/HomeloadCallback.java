/*
 * Request listener for the homeload request started by OrderConfirmListener. It updates the shared
 * data source and shows toasts in the dialog's activity.
 */
package com.eltaza.fernsehfee.plugin;

import android.widget.Toast;

import com.eltaza.net.RequestListener;

final class HomeloadCallback
        implements RequestListener {
    OrderConfirmListener parent;

    HomeloadCallback(OrderConfirmListener orderConfirmListener) {
        this.parent = orderConfirmListener;
    }

    @Override
    public final void onStart() {
        // The flag is set on the data source the dialog shares, so every other holder of that data
        // source sees home loading as true from the start of the request.
        this.parent.owner.dataSource.setHomeLoading(true);
        Toast.makeText(this.parent.owner.activity, R.string.homeload_success, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onRetry(int code) {
        // The homeload_failed toast appears whatever the code is.
        Toast.makeText(this.parent.owner.activity, R.string.homeload_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onFailure() {
        if (this.parent.owner.dismissListener != null) {
            DialogCallback dialogCallback = this.parent.owner.dismissListener;
        }
    }
}
