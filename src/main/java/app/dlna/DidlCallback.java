package app.dlna;

import com.rennoro.renderer.RendererController;
import com.rennoro.upnp.DidlBuilder;

final class DidlCallback implements BindListener {
  final ContentFetchTask owner;
  DidlCallback(ContentFetchTask t) { owner = t; }

  @Override
  public final void onBound(String host, int port) {
    String proxyUrl = "http://" + host + ":" + port + "/proxy/";
    String didl = DidlBuilder.buildItem(proxyUrl, RendererController.getContentMime(owner.player), RendererController.getContentFeatures(owner.player), RendererController.getTitle(owner.player), RendererController.getArtist(owner.player), RendererController.getAlbum(owner.player));
    String dbgDidl = "didl: " + didl;
    // Position and state polling start before playback is requested; PlayStartThread finishes both
    // if it fails.
    RendererController.getPositionWorker(owner.player).start();
    RendererController.getStateWorker(owner.player).start();
    RendererController.startPlayback(owner.player, proxyUrl, didl);
  }
}
