package app.dlna;

import com.rennoro.dlna.MediaController;
import com.rennoro.upnp.DidlBuilder;

/**
 * Once the proxy is bound, points the renderer at it with the local file's DIDL metadata, as
 * DidlCallback does for a remote URL.
 */
final class ProxyStarter implements BindListener {

    final FileLoadTask owner;

    ProxyStarter(FileLoadTask fileLoadTask) {
        owner = fileLoadTask;
    }

    @Override
    public final void onBound(String host, int port) {
        String proxyUrl = "http://" + host + ":" + port + "/proxy/";
        String metaData = DidlBuilder.buildItem(proxyUrl, MediaController.getFileMime(owner.player),
                MediaController.getFileFeatures(owner.player), MediaController.getTitle(owner.player),
                MediaController.getArtist(owner.player), MediaController.getAlbum(owner.player));
        // Position and state polling start before playback is requested.
        MediaController.getPositionWorker(owner.player).start();
        MediaController.getStateWorker(owner.player).start();
        MediaController.startPlayback(owner.player, proxyUrl, metaData);
    }
}
