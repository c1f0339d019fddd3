package app.dlna;

/**
 * Receives the start, message dispatch and finish calls from the service controller.
 */
public interface MessageSink {
    public abstract void start();
    public abstract void dispatch(int what, int arg0, int arg1, Object obj);
    public abstract void finish();
}
