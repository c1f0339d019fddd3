/*
 * Callback that ProxyServer.notifyListener invokes with the phone's address and the port the proxy
 * listens on.
 */
package app.dlna;

/**
 * Told the address of the local proxy once it listens.
 */
interface BindListener {
    void onBound(String host, int port);
}
