/*
 * Accepts only file names beginning with "Gnip_", the prefix LogWriteTask gives to kind-1 message
 * files.
 */
package app.dlna;

import java.io.File;
import java.io.FilenameFilter;

final class GnipFileFilter implements FilenameFilter {
  final MessageRecorder owner;
  GnipFileFilter(MessageRecorder recorder) { owner = recorder; }
  @Override
  public final boolean accept(File dir, String name) { return name.startsWith("Gnip_"); }
}
