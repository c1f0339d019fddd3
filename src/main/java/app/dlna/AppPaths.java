/*
 * Static settings shared across the package: FileStore resolves log file names against dataDir,
 * which defaults to the JVM temp directory.
 */
package app.dlna;

/**
 * Where the log files go and the log tag.
 */
final class AppPaths {
    static String dataDir = System.getProperty("java.io.tmpdir");
    static String logTag = "Zapstreak";
    static String tag = "Zapstreak";
}
