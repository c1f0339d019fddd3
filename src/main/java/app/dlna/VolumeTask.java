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
        Thread.sleep(10L);
      } catch (InterruptedException e) { return; }
      if (MediaController.getVolumeQueue(player).size() != 0) {
        int newVol = ((Integer)MediaController.getVolumeQueue(player).remove(0)).intValue();
        SoapClient reqA = new SoapClient(MediaController.getDevice(player).getRenderingControlUrl(), "urn:schemas-upnp-org:service:RenderingControl:1", "SetVolume");
        reqA.addParameter("InstanceID", "0");
        reqA.addParameter("Channel", "Master");
        reqA.addParameter("DesiredVolume", "" + newVol);
        // Listeners hear of the new volume only when the request returned a result.
        if (reqA.send() != null) {
          MediaController.getVolumeWorker(player).dispatch(newVol, 0, 0, (Object)null);
        }
      }
    }
  }

  @Override
  public final void dispatch(int v, int x, int y, Object w) {
    if (MediaController.getVolumeListener(player) != null) {
      MediaController.getVolumeListener(player).onVolumeChanged(MediaController.getDevice(player), v);
    }
  }

  @Override
  public final void finish() { }
}
