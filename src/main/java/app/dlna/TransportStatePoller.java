/*
 * Polls a renderer's AV transport state about every half second and turns each reply into a
 * numeric code sent to the controller's state worker. dispatch turns codes 1001 to 1005 into
 * stopped, playing, paused, preloading and no-media callbacks on the controller's listener. A code
 * is sent on every poll whose reply has both the state and status tags, whether or not the state
 * changed, so receivers see repeats. Polling continues until the thread is interrupted.
 */
package app.dlna;

public final class TransportStatePoller implements MessageSink {
    final com.rennoro.dlna.MediaController renderer;

    public TransportStatePoller(com.rennoro.dlna.MediaController renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void dispatch(int what, int arg0, int arg1, Object obj) {
        // Each callback receives the controller's current device. With no listener set, the
        // message is dropped, and 0, 1006 and any other code fall to the default branch here.
        switch (what) {
            case 1001:
                if (com.rennoro.dlna.MediaController.getListener(this.renderer) != null) {
                    com.rennoro.dlna.MediaController.getListener(this.renderer).onStopped(com.rennoro.dlna.MediaController.getDevice(this.renderer));
                    return;
                }
                return;
            case 1002:
                if (com.rennoro.dlna.MediaController.getListener(this.renderer) != null) {
                    com.rennoro.dlna.MediaController.getListener(this.renderer).onPlaying(com.rennoro.dlna.MediaController.getDevice(this.renderer));
                    return;
                }
                return;
            case 1003:
                if (com.rennoro.dlna.MediaController.getListener(this.renderer) != null) {
                    com.rennoro.dlna.MediaController.getListener(this.renderer).onPaused(com.rennoro.dlna.MediaController.getDevice(this.renderer));
                    return;
                }
                return;
            case 1004:
                if (com.rennoro.dlna.MediaController.getListener(this.renderer) != null) {
                    com.rennoro.dlna.MediaController.getListener(this.renderer).onPreloading(com.rennoro.dlna.MediaController.getDevice(this.renderer));
                    return;
                }
                return;
            case 1005:
                if (com.rennoro.dlna.MediaController.getListener(this.renderer) != null) {
                    com.rennoro.dlna.MediaController.getListener(this.renderer).onNoMedia(com.rennoro.dlna.MediaController.getDevice(this.renderer));
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void start() {
        while (true) {
            try {
                // Sleeping first means the first request goes out half a second after start, and
                // an interrupt during the sleep ends polling.
                Thread.sleep(500);
                SoapClient soapClient = new SoapClient(com.rennoro.dlna.MediaController.getDevice(this.renderer).getAvTransportControlUrl(), "urn:schemas-upnp-org:service:AVTransport:1", "GetTransportInfo");
                // InstanceID 0 addresses the renderer's default transport instance.
                soapClient.addParameter("InstanceID", "0");
                SoapResult reply = soapClient.send();
                if (reply != null) {
                    // 23 is the length of "<CurrentTransportState>". When the tag is missing,
                    // indexOf gives -1 and stateStart becomes 22, which the check below rejects.
                    int stateStart = reply.body.indexOf("<CurrentTransportState>") + 23;
                    int stateEnd = reply.body.indexOf("</CurrentTransportState>");
                    if (stateStart >= 23 && stateEnd != -1) {
                        String state = reply.body.substring(stateStart, stateEnd).trim();
                        // Map the transport state to a message code (1006 when the status reports an error)
                        int code = state.equals("STOPPED") ? 1001 : state.equals("PLAYING") ? 1002 : state.contains("PAUSED") ? 1003 : state.equals("TRANSITIONING") ? 1004 : state.equals("NO_MEDIA_PRESENT") ? 1005 : 0;
                        // 24 is the length of "<CurrentTransportStatus>". Without both status tags
                        // nothing is dispatched, even when a state was parsed. A state matching
                        // none of the tests, such as RECORDING, stays 0; PAUSED_PLAYBACK maps to
                        // 1003 because that test uses contains.
                        int statusStart = reply.body.indexOf("<CurrentTransportStatus>") + 24;
                        int statusEnd = reply.body.indexOf("</CurrentTransportStatus>");
                        if (statusStart >= 24 && statusEnd != -1) {
                            // An error status overrides any state, so PLAYING with status
                            // ERROR_OCCURRED dispatches 1006.
                            if (reply.body.substring(statusStart, statusEnd).trim().contains("ERROR")) {
                                code = 1006;
                            }
                            com.rennoro.dlna.MediaController.getStateWorker(this.renderer).dispatch(code, 0, 0, null);
                        }
                    }
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public final void finish() {
    }
}
