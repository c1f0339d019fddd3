/*
 * Static debug switch and three notification text overrides; the flag starts false and each
 * override starts null.
 */
package app.dlna;

/**
 * Debug switches; all off. A text override of more than one character replaces the notification
 * text.
 */
final class DebugFlags {
    static boolean enabled = false;
    static String tickerOverride = null;
    static String titleOverride = null;
    static String textOverride = null;
}
