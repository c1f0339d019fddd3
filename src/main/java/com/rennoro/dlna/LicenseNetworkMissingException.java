/*
 * Checked; its message tells whether the network was down or the server gave no answer.
 */
package com.rennoro.dlna;

/**
 * No network for the licence check, or the licence server did not answer in time. Thrown by DeviceScanner.create.
 */
public final class LicenseNetworkMissingException extends Exception {

    public LicenseNetworkMissingException(String message) {
        super(message);
    }
}
