/*
 * Forwards each message handled on this handler's thread to the controller's sink, passing what,
 * arg1, arg2 and obj.
 */
package app.dlna;

import android.os.Handler;
import android.os.Message;

final class EventHandler extends Handler {
    final ServiceController controller;

    EventHandler(ServiceController serviceController) {
        controller = serviceController;
    }

    @Override
    public final void handleMessage(Message message) {
        controller.sink.dispatch(message.what, message.arg1, message.arg2, message.obj);

    }
}
