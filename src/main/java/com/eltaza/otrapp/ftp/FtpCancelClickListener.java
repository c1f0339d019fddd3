/*
 * Handles a tap on a row's cancel button: it first tells the adapter's cancel listener about the
 * item, then removes the item through ArrayAdapter.remove, which by default refreshes the list.
 */
package com.eltaza.otrapp.ftp;

import android.view.View;

final class FtpCancelClickListener implements View.OnClickListener {
    final FtpPushAdapter adapter;
    private final FtpPushItem item;

    FtpCancelClickListener(FtpPushAdapter a, FtpPushItem i) {
        adapter = a;
        item = i;
    }

    @Override
    public final void onClick(View v) {
        adapter.listener.onCancel(item);
        adapter.remove(item);
    }
}
