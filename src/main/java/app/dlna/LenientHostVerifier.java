package app.dlna;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Delegates to the platform's default hostname verifier. The stored request is not consulted.
 */
public final class LenientHostVerifier implements HostnameVerifier {
    final com.rennoro.http.HttpRequest2 client;

    public LenientHostVerifier(com.rennoro.http.HttpRequest2 webRequest) {
        this.client = webRequest;
    }

    @Override
    public final boolean verify(String str, SSLSession sSLSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(str, sSLSession);
    }
}
