/*
 * Accepts only file names beginning with "Event_", so a directory listing returns just those
 * entries.
 */
package app.dlna;

import java.io.File;
import java.io.FilenameFilter;

final class EventFileFilter implements FilenameFilter {
  final EventRecorder owner;
  EventFileFilter(EventRecorder recorder) { owner = recorder; }
  @Override
  public final boolean accept(File dir, String name) { return name.startsWith("Event_"); }
}
