/*
 * Declares an empty final class with only a public no-argument constructor.
 */
package com.eltaza.otractivity;

/**
 * Empty class.
 */
public final class UnusedHolder {

    public UnusedHolder() {
        super();
    }
}
