/*
 * Checks that a remote media URL is reachable and prepares it for playback through the local
 * proxy. start() opens the URL, takes a missing MIME type from the response, derives the transfer
 * mode and DLNA feature flags from that MIME type, then reports an outcome code through the
 * controller's content worker. dispatch() turns that code into a listener callback or, on success,
 * points the shared ProxyServer at the remote URL and registers a DidlCallback that carries on
 * once the proxy is bound.
 */
package app.dlna;

import com.rennoro.http.WebRequest;
import com.rennoro.dlna.MediaController;
import com.rennoro.upnp.MimeTypes;
import java.io.IOException;
import java.net.MalformedURLException;

public final class ContentFetchTask implements MessageSink {
  final MediaController player;
  private final int readyCode;
  private final int invalidCode;
  private final int errorCode;

  public ContentFetchTask(MediaController p) {
    player = p;
    readyCode = 0;
    invalidCode = 1;
    errorCode = 2;
  }

  @Override
  public final void start() {
    String url = MediaController.getContentUrl(player);
    WebRequest req;
    // A malformed URL is reported as code 1, which dispatch treats as invalid media rather than as
    // a play error.
    try { req = new WebRequest(url); }
    catch (MalformedURLException e) {
      MediaController.getContentWorker(player).dispatch(1, 0, 0, null);
      return;
    }
    try { req.connect(); }
    catch (IOException e) {
      MediaController.getContentWorker(player).dispatch(2, 0, 0, null);
      return;
    }
    if (req.getResponseCode() != 200) {
      MediaController.getContentWorker(player).dispatch(2, 0, 0, null);
    } else {
      // A MIME type already set on the controller takes precedence; the server's Content-Type is
      // used only when the stored type is empty.
      if (MediaController.getContentMime(player).length() == 0) {
        MediaController.setContentMime(player, req.getContentType());
      }
      // The connection is used only to check the status and read headers before it is closed here;
      // the content itself is not read.
      req.disconnect();
      MediaController.setContentTransferMode(player, MimeTypes.getTransferMode(MediaController.getContentMime(player)));
      MediaController.setContentFeatures(player, MimeTypes.getDlnaParams(MediaController.getContentMime(player)));
      MediaController.getContentWorker(player).dispatch(0, 0, 0, null);
    }
  }

  @Override
  public final void dispatch(int what, int arg0, int arg1, Object obj) {
    // Codes 1 and 2 are dropped when no listener is registered, while code 0 goes ahead either
    // way.
    if (what == 1 && MediaController.getListener(player) != null) {
      MediaController.getListener(player).onInvalidMedia(MediaController.getDevice(player));
    } else if (what == 2 && MediaController.getListener(player) != null) {
      MediaController.getListener(player).onPlayError(MediaController.getDevice(player));
    } else if (what == 0) {
      ProxyServer srv = ProxyServer.getInstance();
      srv.setRemoteUrl(MediaController.getContentUrl(player));
      // Clearing the file path leaves the remote URL as the proxy's source; FileLoadTask does the
      // reverse and clears the URL.
      srv.setFilePath("");
      srv.setContentType(MediaController.getContentMime(player));
      srv.setTransferMode(MediaController.getContentTransferMode(player));
      srv.setContentFeatures(MediaController.getContentFeatures(player));
      srv.notifyListener(new DidlCallback(this));
    }
  }

  @Override
  public final void finish() { }
}
