/*
 * UI-thread runnable posted on the first homeload retry; shows the long download-not-ready toast
 * in the activity of the dialog that started the request.
 */
package com.eltaza.otrapp.dialogs;

import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

final class HomeloadNotReadyToast implements Runnable {

	final CostHomeloadListener owner;

	HomeloadNotReadyToast(CostHomeloadListener p) {
		owner = p;
	}

	@Override
	public void run() {
		Toast.makeText(owner.owner.owner.activity, R.string.download_not_ready, 
				Toast.LENGTH_LONG).show();
	}

}
