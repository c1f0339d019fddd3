/*
 * Forwards the passBundle extra of an incoming broadcast unchanged to APIActivity, which then
 * performs the requested actions.
 */
package com.eltaza.otrapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class APIBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		final Intent activityIntent = new Intent(context, APIActivity.class);
		activityIntent.putExtra("passBundle", intent.getBundleExtra("passBundle"));
		// A receiver's context is not an activity, so Android requires NEW_TASK to start one from
		// here. CLEAR_TOP reuses an existing APIActivity by removing activities above it.
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(activityIntent);
	}
}
