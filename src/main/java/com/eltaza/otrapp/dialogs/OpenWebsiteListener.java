/*
 * Dialog button that opens the video portal address with ACTION_VIEW and then closes the dialog.
 * The activity is started for a result through the owner with request code 1.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenWebsiteListener implements DialogInterface.OnClickListener
{
    final ShowAccountDialog owner;
    
    OpenWebsiteListener(final ShowAccountDialog owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        final Uri data = Uri.parse("http://www.video-portal.example");
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(data);
        this.owner.startActivityForResult(intent, 1);
        dialogInterface.dismiss();
    }
}
