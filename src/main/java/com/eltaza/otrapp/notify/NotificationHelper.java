/*
 * Posts and updates one status-bar notification for downloads. It starts as an ongoing entry with
 * a custom progress layout, then a completion or failure entry replaces it. One shared instance
 * holds the context, the manager and the last posted Notification. ProgressBarUpdater and
 * ProgressTextUpdater reuse that Notification, editing its RemoteViews and re-posting it on a new
 * thread. Every show or update method reloads UserSettings and does nothing when notifications are
 * disabled, and progress updates only take effect after showDownloading or showCompleted has set
 * the notification.
 */
package com.eltaza.otrapp.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.RemoteViews;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.OTRFFPluginActivity;
import com.eltaza.otrapp.account.UserSettings;

/**
 * Plugin notifications
 * 
 */
public final class NotificationHelper {
    /**
     * Every notification here is posted and cancelled under this one id, so each new post replaces
     * the previous one instead of stacking up.
     */
    static final int NOTIFY_ID = 1;
    private static NotificationHelper instance = null;
    NotificationManager notificationManager = null;
    Context context = null;
    Notification notification = null;

    private UserSettings settings = null;

    private NotificationHelper(Context context) {
        settings = UserSettings.load(context);
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Creates the shared instance lazily; the context from the first call is kept for the rest of
     * the process and contexts passed later are ignored.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public final void showDownloading(String file) {
        // Settings are reloaded on every call, so a change to the notify option applies to the
        // next download without recreating the helper.
        settings = UserSettings.load(context);
        if (settings.isNotifyEnabled()) {
            long when = System.currentTimeMillis();
            Intent notifyIntent = new Intent(context, OTRFFPluginActivity.class);
            notifyIntent.putExtra("action", "VIEW_DOWNLOADS");

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE);

            notification = new Notification(R.drawable.ic_home,
                    context.getString(R.string.downloading_file), when);

            CharSequence contentTitle = context.getString(R.string.downloading_file);
            CharSequence contentText = file;

            RemoteViews contentView = new RemoteViews(context.getPackageName(),
                    R.layout.progress_notification);

            contentView.setTextViewText(R.id.title, contentTitle);
            contentView.setTextViewText(R.id.text, contentText);
            // The bar's maximum is 10000 and ProgressBarUpdater uses the same scale, so callers
            // pass progress in 0..10000; for example 2500 shows a quarter-filled bar.
            contentView.setProgressBar(R.id.progress, 10000, 0, false);

            notification.contentView = contentView;

            notification.contentIntent = contentIntent;
            // Ongoing and no-clear keep the progress entry from being swiped away during the
            // download, and only-alert-once keeps the updaters' repeated re-posts from alerting
            // again.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

            // The progress entry uses lights only; the completion entry adds sound.
            notification.defaults = Notification.DEFAULT_LIGHTS;
            notification.audioStreamType = AudioManager.STREAM_NOTIFICATION;

            notificationManager.notify(NOTIFY_ID, notification);
        }
    }

    public final void showDownloadCount(int count) {
        // Reuses the progress notification, with the formatted count text shown where a file name
        // would be.
        showDownloading(context.getString(R.string.downloading_files, count));
    }

    public final void showProgressTitle(int progress) {
        settings = UserSettings.load(context);
        // Because of the null check, progress calls made before any notification was shown are
        // dropped without notice.
        if (settings.isNotifyEnabled() && notification != null) {
            // Launch Thread, Update in Background
            new Thread(new ProgressTextUpdater(this, progress)).start();
        }
    }

    public final boolean updateProgressBar(int progress) {
        settings = UserSettings.load(context);
        boolean success = false;
        // The result only reports that an update thread was started, not that the notification was
        // actually re-posted.
        if (settings.isNotifyEnabled() && notification != null) {
            new Thread(new ProgressBarUpdater(this, progress)).start();
            success = true;
        }
        return success;
    }

    public final void showCompleted(String filepath) {
        settings = UserSettings.load(context);
        if (settings.isNotifyEnabled()) {
            long when = System.currentTimeMillis();
            Intent notifyIntent;

            String appName = context.getString(R.string.app_name);
            String message = null;
            CharSequence ticker = null;

            if (filepath == null) {
                ticker = context.getString(R.string.download_failed);
                message = context.getString(R.string.download_failed);
                notifyIntent = new Intent(context, OTRFFPluginActivity.class);
            } else {
                message = context.getString(R.string.download_success_with_file);
                ticker = context.getString(R.string.downloaded, filepath);
                notifyIntent = new Intent(android.content.Intent.ACTION_VIEW);
                Uri uri = Uri.parse("file://" + filepath);
                notifyIntent.setDataAndType(uri, "video/*");
            }

            // replace the progress notification
            clearNotification();

            notification = new Notification(R.drawable.ic_home, ticker, when);

            // The PendingIntent to launch our activity if the user selects
            // this notification
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE);

            notification.setLatestEventInfo(context, appName, message, contentIntent);

            // Auto-cancel without the ongoing flags lets the user dismiss this entry, and tapping
            // it removes it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
            notification.audioStreamType = AudioManager.STREAM_NOTIFICATION;

            notificationManager.notify(NOTIFY_ID, notification);
        }
    }

    public final void clearAll() {
        // Cancels every notification this app has posted, not only NOTIFY_ID.
        notificationManager.cancelAll();
    }

    public final void clearNotification() {
        notificationManager.cancel(NOTIFY_ID);
    }
}
