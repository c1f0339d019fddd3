/*
 * Volume callbacks, each carrying the renderer and a volume value; set through
 * MediaController.setVolumeListener.
 */
package com.rennoro.dlna;

/**
 * Volume events of a MediaController, on the UI thread.
 */
public interface VolumeListener {
    void onVolumeSet(Device device, int volume);
    void onVolumeChanged(Device device, int volume);
}
