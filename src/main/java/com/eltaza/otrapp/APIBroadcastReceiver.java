package com.eltaza.otrapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class APIBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		final Intent intent2 = new Intent(context, APIActivity.class);
		intent2.putExtra("passBundle", intent.getBundleExtra("passBundle"));
		intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent2);
	}
}
