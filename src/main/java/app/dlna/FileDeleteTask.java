/*
 * Deletes a named file through FileStore and writes a message of kind 0 only when the deletion
 * fails.
 */
package app.dlna;

final class FileDeleteTask implements Runnable {
  final String fileName;
  final int kindArg;
  FileDeleteTask(String name) { fileName = name; kindArg = 0; }
  @Override
  public final void run() {
    if (!FileStore.deleteFile(fileName)) {
      FileStore.writeMessage(kindArg);
    }
  }
}
