/*
 * Writes the message that FileStore builds for a given kind to a new file in the app data
 * directory; the file name is formed from a kind prefix, the current time and a random suffix.
 */
package app.dlna;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

final class LogWriteTask implements Runnable {
  final int kind;
  LogWriteTask(int kind) { this.kind = kind; }
  @Override
  public final void run() {
    String data = FileStore.buildMessage(kind);
    String prefix = (kind == 1) ? "Gnip_" : "Ping_";
    // A name looks like Gnip_1700000000000-4821: the time in milliseconds, then a number from 0 to
    // 99998 drawn from a Random seeded with a clock reading.
    String fileName = prefix + String.valueOf(System.currentTimeMillis()) + "-" + Integer.toString(new Random(System.currentTimeMillis()).nextInt(99999));
    try {
      BufferedWriter w = new BufferedWriter(new FileWriter(AppPaths.dataDir + "/" + fileName));
      w.write(data);
      w.flush();
      w.close();
    }
    catch (IOException e) {
      String tag = AppPaths.logTag;
      if (DebugFlags.enabled) e.printStackTrace();
    }
  }
}
