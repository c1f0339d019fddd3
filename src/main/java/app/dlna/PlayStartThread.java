/*
 * Runs on its own thread the AVTransport sequence that starts playback on the renderer: Stop, then
 * SetAVTransportURI with the given URI and DIDL metadata, then Play, with a 400 ms pause between
 * steps. If either of the last two steps fails, the thread reports a play error to the listener
 * and finishes the position and state workers.
 */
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
    SoapClient stop = new SoapClient(MediaController.getDevice(player).getAvTransportControlUrl(), "urn:schemas-upnp-org:service:AVTransport:1", "Stop");
    stop.addParameter("InstanceID", "0");
    stop.send();
    // An interrupt only cuts the 400 ms pause short, and the sequence carries on.
    try { Thread.sleep(400L); }
    catch (InterruptedException e) { }
    SoapClient setUri = new SoapClient(MediaController.getDevice(player).getAvTransportControlUrl(), "urn:schemas-upnp-org:service:AVTransport:1", "SetAVTransportURI");
    setUri.addParameter("InstanceID", "0");
    setUri.addParameter("CurrentURI", transportUri);
    setUri.addParameter("CurrentURIMetaData", metaData);
    SoapResult setUriResult = setUri.send();
    // A null result counts as success here and Play is still sent; only a body equal to "ERROR"
    // stops the sequence.
    if (setUriResult == null || !setUriResult.body.equals("ERROR")) {
      try { Thread.sleep(400L); }
      catch (InterruptedException e) { }
      SoapClient play = new SoapClient(MediaController.getDevice(player).getAvTransportControlUrl(), "urn:schemas-upnp-org:service:AVTransport:1", "Play");
      play.addParameter("InstanceID", "0");
      play.addParameter("Speed", "1");
      SoapResult playResult = play.send();
      // Unlike the SetAVTransportURI check, this test does not treat a null result as an error.
      if (playResult != null && playResult.body.equals("ERROR")) {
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
