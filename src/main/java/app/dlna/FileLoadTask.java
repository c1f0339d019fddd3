/*
 * Prepares a local file for playback through the proxy, in parallel with the remote-content path.
 * start() checks the file, looks up a missing MIME type from its path, derives the transfer mode
 * and DLNA features, and reports code 0, 1 or 2 through the file worker. dispatch() raises a
 * listener callback for a failure or, on success, points the shared ProxyServer at the file and
 * registers a ProxyStarter to carry on once the proxy is bound.
 */
package app.dlna;

import com.rennoro.dlna.MediaController;
import com.rennoro.upnp.MimeTypes;

public final class FileLoadTask implements MessageSink {
  final MediaController player;
  private final int readyCode;
  private final int invalidCode;
  private final int errorCode;

  public FileLoadTask(MediaController p) {
    player = p;
    readyCode = 0;
    invalidCode = 1;
    errorCode = 2;
  }

  @Override
  public final void start() {
    java.io.File f = new java.io.File(MediaController.getFilePath(player));
    // A missing path or a directory counts as invalid media (code 1); an existing file that cannot
    // be read is a play error (code 2).
    if (!f.isFile()) {
      MediaController.getFileWorker(player).dispatch(1, 0, 0, null);
    } else if (!f.canRead()) {
      MediaController.getFileWorker(player).dispatch(2, 0, 0, null);
    } else {
      // An explicitly set MIME type wins; otherwise the type is looked up from the file path.
      if (MediaController.getFileMime(player).length() == 0) {
        MediaController.setFileMime(player, MimeTypes.getMimeType(MediaController.getFilePath(player)));
      }
      MediaController.setFileTransferMode(player, MimeTypes.getTransferMode(MediaController.getFileMime(player)));
      MediaController.setFileFeatures(player, MimeTypes.getDlnaParams(MediaController.getFileMime(player)));
      MediaController.getFileWorker(player).dispatch(0, 0, 0, null);
    }
  }

  @Override
  public final void dispatch(int what, int arg0, int arg1, Object obj) {
    if (what == 1 && MediaController.getListener(player) != null) {
      MediaController.getListener(player).onInvalidMedia(MediaController.getDevice(player));
    } else if (what == 2 && MediaController.getListener(player) != null) {
      MediaController.getListener(player).onPlayError(MediaController.getDevice(player));
    } else if (what == 0) {
      ProxyServer srv = ProxyServer.getInstance();
      srv.setFilePath(MediaController.getFilePath(player));
      // Clearing the remote URL leaves the file as the singleton proxy's only source.
      srv.setRemoteUrl("");
      srv.setContentType(MediaController.getFileMime(player));
      srv.setTransferMode(MediaController.getFileTransferMode(player));
      srv.setContentFeatures(MediaController.getFileFeatures(player));
      srv.notifyListener(new ProxyStarter(this));
    }
  }

  @Override
  public final void finish() { }
}
