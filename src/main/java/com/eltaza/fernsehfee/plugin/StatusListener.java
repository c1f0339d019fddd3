package com.eltaza.fernsehfee.plugin;

/**
 * Receives status messages and the end of the work.
 */
public interface StatusListener {
    /**
     * Shows a status message.
     *
     * @param message The message to show.
     */
    public void showMessage(String message);

    /**
     * Called when the work is done.
     */
    public void finish();
}
