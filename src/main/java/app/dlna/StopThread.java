package app.dlna;

import com.rennoro.renderer.RendererController;

public final class StopThread extends Thread {
  final RendererController player;
  public StopThread(RendererController p) { super(); player = p; }

  @Override
  public final void run() {
    // This runs on its own thread and ignores the result.
    SoapClient reqA = new SoapClient(RendererController.getDevice(player).getAvTransportControlUrl(), "urn:schemas-upnp-org:service:AVTransport:1", "Stop");
    reqA.addParameter("InstanceID", "0");
    reqA.send();
  }
}
