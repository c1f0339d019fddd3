/*
 * Supplies the cache with fresh station-list XML, sorted by popularity. It requests through the
 * owning task's api field with no body and no retry policy. Retry-limit, auth and I/O failures are
 * logged and return null.
 */
package com.eltaza.otrapp.tasks;

import com.eltaza.net.AuthException;
import com.eltaza.net.RetryLimitException;
import com.eltaza.cache.FetchCallback;

import java.io.IOException;

final class StationListFetcher implements FetchCallback {
    final StationListTask owner;

    StationListFetcher(StationListTask o) {
        owner = o;
    }

    public final String fetch() {
        String result = null;
        try {
            result = owner.api
                    .request(
                            "http://www.service-host.example/downloader/api/stations.php?sort=popularity",
                            null, null).getBody();
        } catch (RetryLimitException e) {
            e.printStackTrace();
        } catch (AuthException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
