/*
 * Holds a shared two-thread executor and posts one status-bar notification built from a JSON
 * message. showNotification parses the outer JSON, then parses the string stored under data as
 * JSON. From that it takes the ticker, title, text and URL, and debug overrides may replace the
 * first three. It posts a notification that opens the URL when tapped. Any parse, lookup or system
 * failure is caught, and no notification is shown.
 */
package app.dlna;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class NotificationHelper {
	
	private static ExecutorService executor = Executors.newFixedThreadPool(2);

	public static ExecutorService getExecutor() {
		
		// The field is already set when the class loads, so a new pool is made here only if the
		// field has become null.
		if( executor == null) {
			executor = Executors.newFixedThreadPool(2);
		}
		
		return executor;
	}
	
	public static void showNotification(Context context, String notificationJsonString) {

		if (DebugFlags.enabled) {
			String tag = AppPaths.tag;
			String message = "Show notification: " + notificationJsonString;
		}

		// Strings of five characters or fewer are ignored. For example, "{}" has length 2 and
		// returns at once.
		if (notificationJsonString == null || notificationJsonString.length() <= 5)
			return;

		try {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			JSONObject notificationJsonMessage = new JSONObject(notificationJsonString);
			// The data value is JSON text inside a string, so it is parsed a second time, as in
			// {"data":"{\"tickerText\":\"Hi\",...}"}.
			JSONObject notificationJson = new JSONObject(notificationJsonMessage.getString("data"));

			CharSequence tickerText = notificationJson.getString("tickerText");
			// An override is used only when it has more than one character.
			if (DebugFlags.tickerOverride != null && DebugFlags.tickerOverride.length() > 1) 
				tickerText = DebugFlags.tickerOverride;
			long when = System.currentTimeMillis();
			
			
			
			Resources resources = context.getResources();
            // getIdentifier returns 0 when no drawable has the given name, which triggers the
            // fallback to a drawable named icon.
            int resourceId = resources.getIdentifier("ic_launcher", "drawable", context.getPackageName());
            if (resourceId == 0)
                resourceId = resources.getIdentifier("icon", "drawable", context.getPackageName());    
			Notification notification = new Notification(resourceId, tickerText, when);
			
			// With auto-cancel set, tapping the notification also dismisses it.
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			CharSequence contentTitle = notificationJson.getString("contentTitle");
			
			if (DebugFlags.titleOverride != null && DebugFlags.titleOverride.length() > 1)
				contentTitle = DebugFlags.titleOverride;
			
			CharSequence contentText = notificationJson.getString("contentText");
			
			if (DebugFlags.textOverride != null && DebugFlags.textOverride.length() > 1)
				contentText = DebugFlags.textOverride;
			
			CharSequence contentUrl = notificationJson.getString("url");
			Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(contentUrl.toString()));
			// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so a
			// tap opens the newest URL.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
			
			// The id is fixed, so each new notification replaces the previous one instead of
			// stacking.
			final int NOTIFICATION_ID = 1;
			notificationManager.notify(NOTIFICATION_ID, notification);
		} catch (Exception ex) {
			String tag = AppPaths.tag;
			if (DebugFlags.enabled) ex.printStackTrace();
		}
	}
		
}
