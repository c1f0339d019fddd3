/*
 * Empty import callbacks; subclasses may override only onStart, since the other methods are final.
 */
package com.eltaza.otrapp.db;

public class EpgImportAdapter implements EpgImportCallback {
    public void onStart() {}

    public final void onRetry(int retries) {}

    public final void onSuccess() {}

    public final void onFailure() {}
}
