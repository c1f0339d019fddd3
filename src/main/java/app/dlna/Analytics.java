/*
 * Keeps one shared Analytics object and gives it a GoogleAnalyticsTracker the first time
 * getInstance runs. Both trackEvent overloads forward to that tracker under a fixed category
 * prefix, so getInstance must be called before either of them.
 */
package app.dlna;

import android.content.Context;

import com.rennoro.analytics.GoogleAnalyticsTracker;

public final class Analytics {

    private static Analytics instance = null;
    private GoogleAnalyticsTracker tracker = null;

    public static Analytics getInstance(Context context) {
        if (Analytics.instance == null)
            Analytics.instance = new Analytics();

        // The tracker is built only once, so it keeps the first caller's context and later
        // contexts are ignored.
        Analytics.instance.tracker = Analytics.instance.tracker == null ? new GoogleAnalyticsTracker(context, "UA-XXXXXXXX-X") : Analytics.instance.tracker;

        return Analytics.instance;
    }

    public final void trackEvent(String category, String action, String label) {
        this.tracker.trackEvent("Sample_Android_BETA_02", category, action, label);
    }

    public final void trackEvent(String category, String action, String label, int value) {
        this.tracker.trackEvent("Sample_Android_BETA_02", category, action, label, value);
    }
}
