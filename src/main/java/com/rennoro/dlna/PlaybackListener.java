package com.rennoro.dlna;

/**
 * Playback events of a MediaController, on the UI thread. The transport state callbacks come on
 * every state poll, not only on a change.
 */
public interface PlaybackListener {
    public abstract void onInvalidMedia(Device device);
    public abstract void onNoMedia(Device device);
    public abstract void onPaused(Device device);
    /** Position and duration as H:MM:SS. */
    public abstract void onMetadata(Device device, String currentPosition, String duration);
    public abstract void onPlaying(Device device);
    public abstract void onStopped(Device device);
    public abstract void onPreloading(Device device);
    public abstract void onPlayError(Device device);
}
