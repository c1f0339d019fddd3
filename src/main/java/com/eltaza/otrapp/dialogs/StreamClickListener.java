/*
 * Stream button handler: it starts a view intent for the chosen URL, so the system picks an app to
 * play it.
 */
package com.eltaza.otrapp.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class StreamClickListener implements DialogInterface.OnClickListener {

	final CostConfirmListener owner;
	private final String url;

	StreamClickListener(CostConfirmListener p, String u) {
		owner = p;
		url = u;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		final Intent streamIntent = new Intent(Intent.ACTION_VIEW);
		// The wildcard video type lets any activity that handles video match the intent.
		streamIntent.setDataAndType(Uri.parse(url), "video/*");
		owner.dialog.activity.startActivity(streamIntent);
	}

}
