/*
 * Runnable that asks Android to open a found stream URL in any app that accepts video, and reports
 * a short error through the owner when nothing can handle it.
 */
package com.eltaza.fernsehfee.plugin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the stream that the cost dialog found in a video player.
 */
final class StreamFoundRunnable implements Runnable {
    final SearchCallbackRelay relay;
    private final String url;

    StreamFoundRunnable(SearchCallbackRelay relay, String url) {
        this.relay = relay;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(this.url), "video/*");
            this.relay.owner.context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // ActivityNotFoundException means no installed app accepted the intent; the user then
            // sees "Error 11." instead of a crash.
            this.relay.owner.reportMessage("Error 11.");
        }
    }
}
