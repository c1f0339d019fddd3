/*
 * Works through a queue of requested volume levels, sends each one to the renderer as a
 * RenderingControl SetVolume call on the Master channel, and reports every level the renderer
 * answers to the volume listener.
 */
package app.dlna;

import com.rennoro.dlna.MediaController;

public final class VolumeTask implements MessageSink {
  final MediaController player;
  public VolumeTask(MediaController p) { player = p; }

  @Override
  public final void start() {
    // Sends queued volume levels to the renderer one at a time
    while (true) {
      try {
        // The 10 ms sleep sets how often the queue is checked, and an interrupt is the only way
        // out of the loop.
        Thread.sleep(10L);
      } catch (InterruptedException e) { return; }
      if (MediaController.getVolumeQueue(player).size() != 0) {
        // Levels are taken from the front one per pass, so requests go out in the order they were
        // queued and none are merged.
        int newVol = ((Integer)MediaController.getVolumeQueue(player).remove(0)).intValue();
        SoapClient request = new SoapClient(MediaController.getDevice(player).getRenderingControlUrl(), "urn:schemas-upnp-org:service:RenderingControl:1", "SetVolume");
        request.addParameter("InstanceID", "0");
        request.addParameter("Channel", "Master");
        request.addParameter("DesiredVolume", "" + newVol);
        // When the reply is null the level is not reported, so the listener hears only about
        // volumes the renderer answered.
        if (request.send() != null) {
          MediaController.getVolumeWorker(player).dispatch(newVol, 0, 0, null);
        }
      }
    }
  }

  @Override
  public final void dispatch(int volume, int arg0, int arg1, Object obj) {
    if (MediaController.getVolumeListener(player) != null) {
      MediaController.getVolumeListener(player).onVolumeChanged(MediaController.getDevice(player), volume);
    }
  }

  @Override
  public final void finish() { }
}
