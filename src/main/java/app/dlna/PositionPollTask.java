package app.dlna;

import com.rennoro.dlna.Device;
import com.rennoro.dlna.PlaybackListener;
import com.rennoro.dlna.MediaController;

public final class PositionPollTask implements MessageSink {
  final MediaController player;
  public PositionPollTask(MediaController p) { player = p; }

  @Override
  public final void start() {
    while (true) {
      try {
        // Polls every 300 ms; an interrupt ends the loop.
        Thread.sleep(300L);
      } catch (InterruptedException e) { return; }
      SoapClient reqA = new SoapClient(MediaController.getDevice(player).getAvTransportControlUrl(), "urn:schemas-upnp-org:service:AVTransport:1", "GetPositionInfo");
      reqA.addParameter("InstanceID", "0");
      SoapResult resA = reqA.send();
      if (resA != null) {
        int nuriA = resA.body.indexOf("<TrackURI>");
        int nuriB = resA.body.indexOf("</TrackURI>");
        // A response without TrackURI tags is skipped, though the URI itself is not passed on.
        if (nuriA != -1 && nuriB != -1) {
          // The offsets 10, 9 and 15 are the lengths of the opening tags.
          String trackUri = resA.body.substring(nuriA + 10, nuriB).trim();
          int relA = resA.body.indexOf("<RelTime>");
          int relB = resA.body.indexOf("</RelTime>");
          if (relA != -1 && relB != -1) {
            // Times come as H:MM:SS, optionally with a fractional part that is dropped
            String relTime = resA.body.substring(relA + 9, relB).trim();
            int dotA = relTime.indexOf(".");
            // A dot at index 0 is not stripped and leaves too few parts to parse.
            if (dotA > 0) relTime = relTime.substring(0, dotA);
            // Only three parts are accepted, e.g. "0:03:25.500" becomes "0:03:25", which is 25 +
            // 3*60 + 0*3600 = 205 seconds.
            String[] relParts = relTime.split(":");
            if (relParts != null && relParts.length == 3) {
              int relSeconds = 0;
              try {
                relSeconds += Integer.parseInt(relParts[2]);
                relSeconds += Integer.parseInt(relParts[1]) * 60;
                relSeconds += Integer.parseInt(relParts[0]) * 60 * 60;
              }
              catch (NumberFormatException e) { continue; }
              int durA = resA.body.indexOf("<TrackDuration>");
              int durB = resA.body.indexOf("</TrackDuration>");
              // Adding 15 first turns a missing tag (-1) into 14, so the >= 15 test below means
              // the tag was found.
              durA += 15;
              if (durA >= 15 && durB != -1) {
                String durTime = resA.body.substring(durA, durB).trim();
                int dotB = durTime.indexOf(".");
                if (dotB > 0) durTime = durTime.substring(0, dotB);
                String[] durParts = durTime.split(":");
                if (durParts != null && durParts.length == 3) {
                  int durSeconds = 0;
                  try {
                    durSeconds += Integer.parseInt(durParts[2]);
                    durSeconds += Integer.parseInt(durParts[1]) * 60;
                    durSeconds += Integer.parseInt(durParts[0]) * 60 * 60;
                  }
                  catch (NumberFormatException e) { continue; }
                  // The first argument is the position and the second the duration, both in
                  // seconds.
                  MediaController.getPositionWorker(player).dispatch(0, relSeconds, durSeconds, durTime);
                }
              }
            }
          }
        }
      }
    }
  }

  @Override
  public final void dispatch(int v, int a1, int a2, Object ev) {
    if (MediaController.getListener(player) != null) {
      // Duration is stored only while it is still -1, so later reports never change it.
      if (MediaController.getDuration(player) == -1) {
        MediaController.getTracker(player).trackEvent("Total play time", "", "", MediaController.getDuration(player));
        MediaController.setDuration(player, a2);
      }
      PlaybackListener listener = MediaController.getListener(player);
      Device dev = MediaController.getDevice(player);
      MediaController p1 = player;
      String relStr = MediaController.formatTime(a1);
      MediaController p2 = player;
      listener.onMetadata(dev, relStr, MediaController.formatTime(a2));
    }
  }

  @Override
  public final void finish() { }
}
