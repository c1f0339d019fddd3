/*
 * Checked; create throws it when licenseError was set, before reading any expiry.
 */
package com.rennoro.dlna;

/**
 * The licence server refused the licence number. Thrown by DeviceScanner.create.
 */
public final class LicenseNumberException extends Exception {

    public LicenseNumberException(String message) {
        super(message);
    }
}
