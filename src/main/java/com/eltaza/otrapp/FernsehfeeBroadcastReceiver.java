/*
 * Receives a broadcast describing a program, with channel names, title and start time, and builds
 * a search query from those extras. The query URL goes to a DownloadCheckTask together with this
 * receiver and the context. sendAlert reports failures back to a fixed external component as a
 * broadcast carrying a message extra, and is package-visible so other classes here can reuse it.
 */
package com.eltaza.otrapp;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

public class FernsehfeeBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		Bundle intentExtras;

		// An intent without extras has no program data, so it is ignored silently.
		if (intent != null && intent.getExtras() != null)
		{
			intentExtras = intent.getExtras();
		} else
		{
			return;
		}

		for (final String key : intentExtras.keySet())
		{
			(new StringBuilder(String.valueOf(key))).append("=").append(intentExtras.get(key)).toString();
		}

		try
		{
			// The three text extras are URL-encoded as UTF-8. time_start is read as a long and
			// inserted as a plain decimal number.
			final URL url = new URL(String.format("http://eltaza.com/downloader/api/search_file.php?channel_name_1=%s&channel_name_2=%s&title=%s&time_start=%s", URLEncoder.encode(intentExtras.getString("channel_name_1"), "UTF-8"), URLEncoder.encode(intentExtras.getString("channel_name_2"), "UTF-8"), URLEncoder.encode(intentExtras.getString("title"), "UTF-8"), intentExtras.getLong("time_start")));
			new DownloadCheckTask(this, context).execute(url);
		} catch (UnsupportedEncodingException e)
		{
			sendAlert(context, "Could not download recording: " + e.toString());
		} catch (IOException e)
		{
			sendAlert(context, "Could not download recording: " + e.toString());
		}
	}

	/**
	 * Uses an explicit component, so only that receiver gets the alert. Its text is in the
	 * "message" extra.
	 */
	static void sendAlert(final Context context, final String msg)
	{
		final Intent intent = new Intent();
		intent.setAction("de.fernsehfee.plugin.response.alert");
		intent.setComponent(new ComponentName("de.fernsehfee.dvb", "de.fernsehfee.dvb.ApiInterface"));
		final Bundle bundle = new Bundle();
		bundle.putString("message", msg);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
}
