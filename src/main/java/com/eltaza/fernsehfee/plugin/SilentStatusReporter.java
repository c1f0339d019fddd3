/*
 * Base class of the two log reporters, which override both methods. A bare instance simply drops
 * every call.
 */
package com.eltaza.fernsehfee.plugin;

/**
 * An implementation of the StatusReporter interface that does not do anything. It is the default reporter of the
 * RecordShowTask.
 */
public class SilentStatusReporter implements StatusReporter {

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void finish() {
    }
}
