/*
 * A background thread that drains the tracker's event queue without end, sending each queued URL
 * as one HTTP request.
 */
package app.dlna;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import com.rennoro.analytics.GoogleAnalyticsTracker;
import com.rennoro.http.WebRequest;

public final class UrlQueueWorker extends Thread {

    final GoogleAnalyticsTracker client;

    public UrlQueueWorker(GoogleAnalyticsTracker tracker) {
        this.client = tracker;
    }

    @Override
    public final void run() {
        String url;
        WebRequest conn;
        // An empty host name is filled from the local host lookup, with localhost as the fallback
        // when the lookup fails.
        if (GoogleAnalyticsTracker.getHostName(client).length() == 0) {
            try {
                GoogleAnalyticsTracker.setHostName(client, InetAddress.getLocalHost().getHostName());
            } catch (UnknownHostException e) {
                GoogleAnalyticsTracker.setHostName(client, "localhost");
            }
        }
        // Sends queued URLs one at a time; each URL leaves the queue on its one try.
        while (true) {
            try {
                // Waits for work by polling every 100 ms, not by being signalled.
                while (GoogleAnalyticsTracker.getEventQueue(client).size() == 0)
                    Thread.sleep(100L);
                // After the queue becomes non-empty, it pauses a further 10 ms before taking the
                // head.
                Thread.sleep(10L);
            } catch (InterruptedException e) {
            }
            try {
                // The head is removed before connecting, so a malformed URL or an IO error drops
                // that entry and the loop moves on to the next.
                url = GoogleAnalyticsTracker.getEventQueue(client).remove(0);
                conn = new WebRequest(url);
                conn.connect();
                // A failed send is not retried; the event is dropped.
                if (conn.getResponseCode() != 200)
                    continue;
            } catch (MalformedURLException e) {
                continue;
            } catch (IOException e) {
                continue;
            }
        }
    }
}
