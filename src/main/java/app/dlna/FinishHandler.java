/*
 * Calls finish on the controller's sink whenever it handles a message, whatever that message
 * contains.
 */
package app.dlna;

import android.os.Handler;
import android.os.Message;

final class FinishHandler extends Handler {

    final ServiceController controller;

    FinishHandler(ServiceController serviceController) {
        controller = serviceController;
    }

    @Override
    public final void handleMessage(Message message) {
        controller.sink.finish();
    }
}
