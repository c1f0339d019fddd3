/*
 * Calls start on the controller's sink in whatever thread runs this. If the thread is interrupted
 * during either zero-length sleep, it sends message 0 to the controller's handler instead.
 */
package app.dlna;

final class StartRunnable implements Runnable {

    final ServiceController controller;

    StartRunnable(ServiceController serviceController) {
        this.controller = serviceController;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(0L);
            this.controller.sink.start();
            Thread.sleep(0L);
        } catch (InterruptedException e) {
            this.controller.handler.sendEmptyMessage(0);

        }
    }
}
