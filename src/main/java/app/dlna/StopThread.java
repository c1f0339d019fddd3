/*
 * Sends a single AVTransport Stop request for instance 0 on its own thread and ignores the result.
 */
package app.dlna;

import com.rennoro.dlna.MediaController;

public final class StopThread extends Thread {
  final MediaController player;
  public StopThread(MediaController p) { super(); player = p; }

  @Override
  public final void run() {
    SoapClient request = new SoapClient(MediaController.getDevice(player).getAvTransportControlUrl(), "urn:schemas-upnp-org:service:AVTransport:1", "Stop");
    request.addParameter("InstanceID", "0");
    request.send();
  }
}
