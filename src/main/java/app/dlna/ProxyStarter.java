package app.dlna;

import com.rennoro.device.RendererController;
import com.rennoro.upnp.DidlBuilder;

/**
 * Once the proxy is bound, points the renderer at it and passes the controller's current track
 * details as DIDL metadata.
 */
final class ProxyStarter implements BindListener {

    final ProxyService service;

    ProxyStarter(ProxyService proxyService) {
        service = proxyService;
    }

    @Override
    public final void onBound(String host, int port) {
        String proxyUrl = "http://" + host + ":" + port + "/proxy/";
        String metaData = DidlBuilder.buildItem(proxyUrl, RendererController.getTitle(service.controller),
                RendererController.getAlbum(service.controller), RendererController.getArtist(service.controller),
                RendererController.getGenre(service.controller), RendererController.getMimeType(service.controller));
        // Playback state and position are both reset before the transport URI changes.
        RendererController.getPlaybackState(service.controller).reset();
        RendererController.getPositionTracker(service.controller).reset();
        RendererController.setTransportUri(service.controller, proxyUrl, metaData);
    }
}
