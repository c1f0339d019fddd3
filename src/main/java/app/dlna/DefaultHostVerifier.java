/*
 * A HostnameVerifier that answers every check by asking the platform's default HttpsURLConnection
 * verifier, so installing it gives the same accept or reject decisions as the default. The request
 * passed to the constructor is only kept in a field.
 */
package app.dlna;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Delegates to the platform's default hostname verifier. The stored request is not consulted.
 */
public final class DefaultHostVerifier implements HostnameVerifier {
    final com.rennoro.http.WebRequest client;

    public DefaultHostVerifier(com.rennoro.http.WebRequest webRequest) {
        this.client = webRequest;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // The default verifier is fetched on each call, so a later
        // HttpsURLConnection.setDefaultHostnameVerifier change takes effect here too.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
