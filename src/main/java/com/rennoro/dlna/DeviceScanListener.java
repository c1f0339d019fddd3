/*
 * Set on a scanner through setListener; each scanner holds one listener at a time.
 */
package com.rennoro.dlna;

/**
 * Told of each renderer the scanner finds, once per UDN, on the UI thread.
 */
public interface DeviceScanListener {
    void onDeviceFound(Device device);
}
