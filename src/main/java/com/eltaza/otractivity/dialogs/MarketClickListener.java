package com.eltaza.otractivity.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final String packageName;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + packageName));
		activity.startActivityForResult(goToMarket, 302);
	}

	MarketClickListener(String packageName, Activity activity) {
		this.packageName = packageName;
		this.activity = activity;
	}
}
