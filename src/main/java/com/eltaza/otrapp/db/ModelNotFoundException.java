/*
 * Checked exception that carries no message; its toString supplies fixed text instead.
 */
package com.eltaza.otrapp.db;

public final class ModelNotFoundException extends Exception {
    public final String toString() {
        return "Requested Model URI was not found.";
    }
}
