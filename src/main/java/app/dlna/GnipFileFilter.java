package app.dlna;

import java.io.File;
import java.io.FilenameFilter;

final class GnipFileFilter implements FilenameFilter {
  final MessageRecorder owner;
  GnipFileFilter(MessageRecorder r) { owner = r; }
  /**
   * Matches on the name prefix alone; the directory argument is not consulted.
   */
  @Override
  public final boolean accept(File f, String s) { return s.startsWith("Gnip_"); }
}
