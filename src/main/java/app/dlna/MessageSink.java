/*
 * Receives a start call, one dispatch call per message, and a finish call.
 */
package app.dlna;

public interface MessageSink {
    void start();
    void dispatch(int what, int arg0, int arg1, Object obj);
    void finish();
}
