/*
 * Negative button of the low-memory prompt raised by DownloadClickListener. It only closes the
 * prompt, so no download request is made.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;

final class LowMemoryCancelListener implements DialogInterface.OnClickListener
{
    final DownloadClickListener owner;
    
    LowMemoryCancelListener(final DownloadClickListener downloadClickListener) {
        super();
        this.owner = downloadClickListener;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}
