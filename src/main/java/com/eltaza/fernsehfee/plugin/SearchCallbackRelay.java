/*
 * Relays calls from the cost dialog back to a ShowLookupTask. A shown message first reports the
 * stream-found string through the task, then posts a StreamFoundRunnable carrying the original
 * message to the main thread three seconds later. A finish call is forwarded to the task's status
 * reporter.
 */
package com.eltaza.fernsehfee.plugin;

import android.content.ActivityNotFoundException;
import android.os.Handler;
import android.os.Looper;

/**
 * Callback handed to the cost dialog; relays its results back to the
 * lookup task.
 */
final class SearchCallbackRelay implements StatusListener {
    
    /**
     * The task whose methods and fields are used, such as
     * {@link com.eltaza.fernsehfee.plugin.ShowLookupTask#reportMessage}.
     */
    final ShowLookupTask owner;

    /**
     * This constructor sets the owning task.
     * @param owner Supplies the task to refer back to.
     */
    SearchCallbackRelay(ShowLookupTask owner) {
        this.owner = owner;
    }

    @Override
    public final void showMessage(String message) {
        owner.reportMessage(owner.context.getString(R.string.stream_found));
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable task = new StreamFoundRunnable(this, message);
            // Posting to the main looper runs the runnable on the UI thread whichever thread calls
            // showMessage; the delay is 3000 milliseconds.
            handler.postDelayed(task, 3000);
        } catch (ActivityNotFoundException ex) {
            owner.reportMessage("Error 11.");
        }
    }

    @Override
    public final void finish() {
        owner.listener.finish();
    }
}
