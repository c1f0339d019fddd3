/*
 * Continues remote-content playback once the proxy is bound: it builds the proxy URL from host and
 * port, wraps it with the controller's MIME type, features, title, artist and album into a DIDL
 * item, starts the position and state workers, then hands both to the controller to play.
 */
package app.dlna;

import com.rennoro.dlna.MediaController;
import com.rennoro.upnp.DidlBuilder;

final class DidlCallback implements BindListener {
  final ContentFetchTask owner;
  DidlCallback(ContentFetchTask t) { owner = t; }

  @Override
  public final void onBound(String host, int port) {
    String proxyUrl = "http://" + host + ":" + port + "/proxy/";
    String didl = DidlBuilder.buildItem(proxyUrl, MediaController.getContentMime(owner.player), MediaController.getContentFeatures(owner.player), MediaController.getTitle(owner.player), MediaController.getArtist(owner.player), MediaController.getAlbum(owner.player));
    MediaController.getPositionWorker(owner.player).start();
    MediaController.getStateWorker(owner.player).start();
    MediaController.startPlayback(owner.player, proxyUrl, didl);
  }
}
