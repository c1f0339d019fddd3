package app.dlna;

import java.io.File;
import java.io.FilenameFilter;

final class PingFileFilter implements FilenameFilter {
  final MessageRecorder owner;
  PingFileFilter(MessageRecorder r) { owner = r; }
  /**
   * Matches on the name prefix alone; the directory argument is not consulted.
   */
  @Override
  public final boolean accept(File f, String s) { return s.startsWith("Ping_"); }
}
