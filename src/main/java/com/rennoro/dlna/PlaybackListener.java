/*
 * Receives playback events from one MediaController. Every method gets the Device, so one listener
 * serving several controllers can tell the renderers apart.
 */
package com.rennoro.dlna;

/**
 * Playback events of a MediaController, on the UI thread. The transport state callbacks come on
 * every state poll, not only on a change.
 */
public interface PlaybackListener {
    void onInvalidMedia(Device device);
    void onNoMedia(Device device);
    void onPaused(Device device);
    /** Position and duration as H:MM:SS. */
    void onMetadata(Device device, String currentPosition, String duration);
    void onPlaying(Device device);
    void onStopped(Device device);
    void onPreloading(Device device);
    void onPlayError(Device device);
}
