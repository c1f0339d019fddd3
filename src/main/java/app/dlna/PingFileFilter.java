/*
 * Accepts only file names beginning with "Ping_", the prefix LogWriteTask gives to every kind
 * other than 1.
 */
package app.dlna;

import java.io.File;
import java.io.FilenameFilter;

final class PingFileFilter implements FilenameFilter {
  final MessageRecorder owner;
  PingFileFilter(MessageRecorder recorder) { owner = recorder; }
  @Override
  public final boolean accept(File dir, String name) { return name.startsWith("Ping_"); }
}
