/*
 * Polls the renderer's playback position about every 300 ms and forwards it to the listener.
 * start() sends GetPositionInfo, finds TrackURI, RelTime and TrackDuration in the reply text by
 * plain substring search, converts both times to seconds and passes them to the position worker's
 * dispatch(). dispatch() stores the duration the first time it arrives and reports the formatted
 * position and duration to the listener.
 */
package app.dlna;

import com.rennoro.dlna.MediaController;

public final class PositionPollTask implements MessageSink {
  final MediaController player;
  public PositionPollTask(MediaController p) { player = p; }

  @Override
  public final void start() {
    // The loop ends only when the sleep is interrupted; a missing reply or a malformed field just
    // leads to the next poll.
    while (true) {
      try {
        Thread.sleep(300L);
      } catch (InterruptedException e) { return; }
      SoapClient request = new SoapClient(MediaController.getDevice(player).getAvTransportControlUrl(), "urn:schemas-upnp-org:service:AVTransport:1", "GetPositionInfo");
      request.addParameter("InstanceID", "0");
      SoapResult reply = request.send();
      if (reply != null) {
        // A reply without a TrackURI element produces no update.
        int uriStart = reply.body.indexOf("<TrackURI>");
        int uriEnd = reply.body.indexOf("</TrackURI>");
        if (uriStart != -1 && uriEnd != -1) {
          // 10 is the length of "<TrackURI>", so the substring starts just after the opening tag.
          String trackUri = reply.body.substring(uriStart + 10, uriEnd).trim();
          int relStart = reply.body.indexOf("<RelTime>");
          int relEnd = reply.body.indexOf("</RelTime>");
          if (relStart != -1 && relEnd != -1) {
            // Times come as H:MM:SS, optionally with a fractional part that is dropped
            String relTime = reply.body.substring(relStart + 9, relEnd).trim();
            int relDot = relTime.indexOf(".");
            if (relDot > 0) relTime = relTime.substring(0, relDot);
            // For example "0:03:27.500" becomes "0:03:27", which splits into three parts: 27 +
            // 3*60 + 0*3600 = 207 seconds.
            String[] relParts = relTime.split(":");
            if (relParts != null && relParts.length == 3) {
              int relSeconds = 0;
              // A part that is not numeric abandons this reply, and continue goes straight to the
              // next poll.
              try {
                relSeconds += Integer.parseInt(relParts[2]);
                relSeconds += Integer.parseInt(relParts[1]) * 60;
                relSeconds += Integer.parseInt(relParts[0]) * 60 * 60;
              }
              catch (NumberFormatException e) { continue; }
              int durStart = reply.body.indexOf("<TrackDuration>");
              int durEnd = reply.body.indexOf("</TrackDuration>");
              // 15 is the length of "<TrackDuration>" and is added before the check, so a missing
              // tag (-1) becomes 14 and fails the >= 15 test.
              durStart += 15;
              if (durStart >= 15 && durEnd != -1) {
                String durTime = reply.body.substring(durStart, durEnd).trim();
                int durDot = durTime.indexOf(".");
                if (durDot > 0) durTime = durTime.substring(0, durDot);
                String[] durParts = durTime.split(":");
                if (durParts != null && durParts.length == 3) {
                  int durSeconds = 0;
                  try {
                    durSeconds += Integer.parseInt(durParts[2]);
                    durSeconds += Integer.parseInt(durParts[1]) * 60;
                    durSeconds += Integer.parseInt(durParts[0]) * 60 * 60;
                  }
                  catch (NumberFormatException e) { continue; }
                  // The duration string, with any fractional seconds removed, goes along as the
                  // message object.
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
  public final void dispatch(int what, int position, int duration, Object obj) {
    if (MediaController.getListener(player) != null) {
      // -1 marks a duration that has not been recorded yet, so the tracker event and setDuration
      // run only until a duration has been stored.
      if (MediaController.getDuration(player) == -1) {
        MediaController.getTracker(player).trackEvent("Total play time", "", "", MediaController.getDuration(player));
        MediaController.setDuration(player, duration);
      }
      // Both values are formatted from this update's arguments, so the duration shown is the one
      // just reported, not the stored one.
      MediaController.getListener(player).onMetadata(MediaController.getDevice(player), MediaController.formatTime(position), MediaController.formatTime(duration));
    }
  }

  @Override
  public final void finish() { }
}
