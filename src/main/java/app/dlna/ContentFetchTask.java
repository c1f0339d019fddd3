package app.dlna;

import com.rennoro.net.http.HttpRequest;
import com.rennoro.renderer.RendererController;
import com.rennoro.upnp.MimeTypes;
import java.io.IOException;
import java.net.MalformedURLException;

public final class ContentFetchTask implements MessageSink {
  final RendererController player;
  private final int idleCode;
  private final int busyCode;
  private final int errorCode;

  public ContentFetchTask(RendererController p) {
    player = p;
    idleCode = 0;
    busyCode = 1;
    errorCode = 2;
  }

  @Override
  public final void start() {
    String url = RendererController.getContentUrl(player);
    String dbgContentUrl = "content url " + url;
    HttpRequest req;
    // A malformed URL reports code 1, and an unreachable host or any status but 200 reports code
    // 2.
    try { req = new HttpRequest(url); }
    catch (MalformedURLException e) {
      RendererController.getContentWorker(player).dispatch(1, 0, 0, (Object)null);
      return;
    }
    try { req.connect(); }
    catch (IOException e) {
      RendererController.getContentWorker(player).dispatch(2, 0, 0, (Object)null);
      return;
    }
    if (req.getResponseCode() != 200) {
      RendererController.getContentWorker(player).dispatch(2, 0, 0, (Object)null);
    } else {
      // The server's content type is used only when the caller left the type empty; transfer mode
      // and features derive from it afterwards.
      if (RendererController.getContentMime(player).length() == 0) {
        RendererController.setContentMime(player, req.getContentType());
      }
      req.disconnect();
      RendererController.setContentTransferMode(player, MimeTypes.getTransferMode(RendererController.getContentMime(player)));
      RendererController.setContentFeatures(player, MimeTypes.getDlnaParams(RendererController.getContentMime(player)));
      String dbgMime = "content mime: " + RendererController.getContentMime(player);
      String dbgTransfer = "dlna transfer: " + RendererController.getContentTransferMode(player);
      String dbgFeatures = "dlna features: " + RendererController.getContentFeatures(player);
      RendererController.getContentWorker(player).dispatch(0, 0, 0, (Object)null);
    }
  }

  @Override
  public final void dispatch(int wh, int a1, int a2, Object ev) {
    // With no listener, codes 1 and 2 are dropped silently.
    if (wh == 1 && RendererController.getListener(player) != null) {
      RendererController.getListener(player).onInvalidSource(RendererController.getDevice(player));
    } else if (wh == 2 && RendererController.getListener(player) != null) {
      RendererController.getListener(player).onSourceUnavailable(RendererController.getDevice(player));
    } else if (wh == 0) {
      ProxyServer srv = ProxyServer.getInstance();
      srv.setRemoteUrl(RendererController.getContentUrl(player));
      // Clearing the file path makes the proxy relay the remote URL rather than a local file.
      srv.setFilePath("");
      srv.setContentType(RendererController.getContentMime(player));
      srv.setTransferMode(RendererController.getContentTransferMode(player));
      srv.setContentFeatures(RendererController.getContentFeatures(player));
      srv.notifyListener(new DidlCallback(this));
    }
  }

  @Override
  public final void finish() { }
}
