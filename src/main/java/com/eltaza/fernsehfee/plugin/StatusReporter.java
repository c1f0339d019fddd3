package com.eltaza.fernsehfee.plugin;

/**
 * Receives status messages and the end of the work of a RecordShowTask.
 */
public interface StatusReporter {
    /**
     * Shows a status message.
     *
     * @param message The message to show.
     */
    public void showMessage(String message);

    /**
     * Called when the task has finished.
     */
    public void finish();
}
