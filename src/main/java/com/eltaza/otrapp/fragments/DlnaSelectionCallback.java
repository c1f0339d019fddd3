/*
 * Plays a downloaded file on the DLNA device chosen in the device dialog, passing the file's path
 * string to the device's controller.
 */
package com.eltaza.otrapp.fragments;

import java.io.File;

import com.eltaza.otrapp.DlnaDeviceSession;
import com.eltaza.otrapp.dialogs.DeviceSelectionCallback;

final class DlnaSelectionCallback implements DeviceSelectionCallback {
    private final File file;
    final DownloadedMenuCallback callback;

    DlnaSelectionCallback(DownloadedMenuCallback callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public final void onDeviceSelected(DlnaDeviceSession device) {
        // The chosen device is stored as the fragment's current session before playback starts.
        callback.listener.fragment.currentSession = device;
        device.controller.play(file.toString());
    }
}
