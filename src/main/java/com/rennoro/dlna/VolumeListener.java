package com.rennoro.dlna;

/**
 * Volume events of a MediaController, on the UI thread.
 */
public interface VolumeListener {
    public abstract void onVolumeSet(Device device, int volume);
    public abstract void onVolumeChanged(Device device, int volume);
}
