/*
 * Static helpers for log files under AppPaths.dataDir: deleting one by name, queuing a
 * LogWriteTask for a message kind on the executor from NotificationHelper, and building message
 * text.
 */
package app.dlna;

import java.io.File;

/**
 * The log files in AppPaths.dataDir.
 */
final class FileStore {

    static boolean deleteFile(String name) {
        // The name is resolved relative to dataDir; false comes back when the file is absent or
        // can't be removed.
        return new File(AppPaths.dataDir, name).delete();
    }

    /** Writes a message of the given kind to a new file, on the shared executor. */
    static void writeMessage(int kind) {
        NotificationHelper.getExecutor().execute(new LogWriteTask(kind));
    }

    static String buildMessage(int kind) {
        // For example kind 3 gives "3 " followed by the current epoch milliseconds.
        return kind + " " + System.currentTimeMillis();
    }
}
