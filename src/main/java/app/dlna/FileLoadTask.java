package app.dlna;

import com.rennoro.renderer.RendererController;
import com.rennoro.upnp.MimeTypes;

public final class FileLoadTask implements MessageSink {
  final RendererController player;
  private final int idleCode;
  private final int busyCode;
  private final int errorCode;

  public FileLoadTask(RendererController p) {
    player = p;
    idleCode = 0;
    busyCode = 1;
    errorCode = 2;
  }

  @Override
  public final void start() {
    // Checking isFile before canRead means a missing path reports code 1, not code 2.
    java.io.File f = new java.io.File(RendererController.getFilePath(player));
    if (!f.isFile()) {
      RendererController.getFileWorker(player).dispatch(1, 0, 0, (Object)null);
    } else if (!f.canRead()) {
      RendererController.getFileWorker(player).dispatch(2, 0, 0, (Object)null);
    } else {
      // The type is guessed from the path only when none was given; it must be set before deriving
      // transfer mode and features.
      if (RendererController.getFileMime(player).length() == 0) {
        RendererController.setFileMime(player, MimeTypes.getMimeType(RendererController.getFilePath(player)));
      }
      RendererController.setFileTransferMode(player, MimeTypes.getTransferMode(RendererController.getFileMime(player)));
      RendererController.setFileFeatures(player, MimeTypes.getDlnaParams(RendererController.getFileMime(player)));
      // Codes 1 and 2 are errors and 0 is ready; dispatch handles each of them.
      RendererController.getFileWorker(player).dispatch(0, 0, 0, (Object)null);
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
      srv.setFilePath(RendererController.getFilePath(player));
      // Clearing the remote URL makes the proxy serve the local file.
      srv.setRemoteUrl("");
      srv.setContentType(RendererController.getFileMime(player));
      srv.setTransferMode(RendererController.getFileTransferMode(player));
      srv.setContentFeatures(RendererController.getFileFeatures(player));
      srv.notifyListener(new ProxyStarter(this));
    }
  }

  @Override
  public final void finish() { }
}
