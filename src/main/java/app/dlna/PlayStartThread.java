package app.dlna;

import com.rennoro.dlna.MediaController;

public final class PlayStartThread extends Thread {
  final MediaController player;
  final String transportUri;
  final String metaData;

  public PlayStartThread(MediaController p, String t, String m) {
    super();
    player = p;
    transportUri = t;
    metaData = m;
  }

  @Override
  public final void run() {
    // Stop runs first and its result is ignored; the 400 ms pauses space the three requests apart.
    SoapClient reqA = new SoapClient(MediaController.getDevice(player).getAvTransportControlUrl(), "urn:schemas-upnp-org:service:AVTransport:1", "Stop");
    reqA.addParameter("InstanceID", "0");
    reqA.send();
    // An interrupt only shortens the pause; the sequence carries on.
    try { Thread.sleep(400L); }
    catch (InterruptedException e) { }
    SoapClient reqB = new SoapClient(MediaController.getDevice(player).getAvTransportControlUrl(), "urn:schemas-upnp-org:service:AVTransport:1", "SetAVTransportURI");
    reqB.addParameter("InstanceID", "0");
    reqB.addParameter("CurrentURI", transportUri);
    reqB.addParameter("CurrentURIMetaData", metaData);
    SoapResult resA = reqB.send();
    // A null result counts as success; only an "ERROR" body stops before Play.
    if (resA == null || !resA.body.equals("ERROR")) {
      try { Thread.sleep(400L); }
      catch (InterruptedException e) { }
      SoapClient reqC = new SoapClient(MediaController.getDevice(player).getAvTransportControlUrl(), "urn:schemas-upnp-org:service:AVTransport:1", "Play");
      reqC.addParameter("InstanceID", "0");
      reqC.addParameter("Speed", "1");
      SoapResult resB = reqC.send();
      // After a failed Play both pollers are finished, so nothing keeps polling a stopped
      // renderer.
      if (resB != null && resB.body.equals("ERROR")) {
        MediaController.getListener(player).onPlayError(MediaController.getDevice(player));
        MediaController.getPositionWorker(player).finish();
        MediaController.getStateWorker(player).finish();
      }
    } else {
      MediaController.getListener(player).onPlayError(MediaController.getDevice(player));
      MediaController.getPositionWorker(player).finish();
      MediaController.getStateWorker(player).finish();
    }
  }
}
