package app.dlna;

import java.io.File;
import java.io.FilenameFilter;

final class EventFileFilter implements FilenameFilter {
  final EventRecorder owner;
  EventFileFilter(EventRecorder r) { owner = r; }
  /**
   * Matches on the name prefix alone; the directory argument is not consulted.
   */
  @Override
  public final boolean accept(File f, String s) { return s.startsWith("Event_"); }
}
