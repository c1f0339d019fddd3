/*
 * Process-wide single instance created on first use; it keeps only an application context.
 */
package app.dlna;

import android.content.Context;

/**
 * One shared instance per process, made with the application context of the first caller.
 */
public final class SessionManager {

    private static SessionManager instance = null;
    private final Context context;

    private SessionManager(Context context) {
        // The application context lives as long as the process, so keeping it in a static instance
        // doesn't hold on to any activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized SessionManager getInstance(Context context) {
        // Only the first caller's context is used; later calls ignore theirs and get the same
        // instance.
        if (instance == null)
            instance = new SessionManager(context);
        return instance;
    }
}
