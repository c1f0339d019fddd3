package app.dlna;

/**
 * Told the address of the local proxy once it listens.
 */
interface BindListener {
    public abstract void onBound(String host, int port);
}
