/*
 * Checked, so every caller of create must handle it; its message names the expiry date.
 */
package com.rennoro.dlna;

/**
 * The licence has run out: the expiry date the licence server gave is past. Thrown by DeviceScanner.create.
 */
public final class LicenseExpiredException extends Exception {

    public LicenseExpiredException(String message) {
        super(message);
    }
}
