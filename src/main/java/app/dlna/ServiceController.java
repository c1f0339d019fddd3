package app.dlna;

import android.os.Handler;

/**
 * Runs a sink's start on a worker thread and hands its dispatch calls to the thread that created
 * this controller (the UI thread). start may be called again after finish, or while running, which
 * ends the running worker first.
 */
public final class ServiceController {

    final MessageSink sink;
    /** Ends the sink; StartRunnable posts to it when the worker is interrupted. */
    final Handler handler = new FinishHandler(this);
    private final Handler events = new EventHandler(this);
    private Thread worker = null;

    public ServiceController(MessageSink messageSink) {
        this.sink = messageSink;
    }

    public final synchronized void start() {
        if (this.worker != null)
            this.worker.interrupt();
        this.worker = new Thread(new StartRunnable(this));
        this.worker.start();
    }

    /**
     * Callable from any thread; the sink's dispatch runs on the creating thread.
     */
    public final void dispatch(int what, int arg0, int arg1, Object obj) {
        this.events.obtainMessage(what, arg0, arg1, obj).sendToTarget();
    }

    public final synchronized void finish() {
        if (this.worker != null) {
            this.worker.interrupt();
            this.worker = null;
        }
        this.sink.finish();
    }
}
