package com.eltaza.fernsehfee.plugin;

/**
 * Listener type held by the cost dialog.
 */
public interface DialogCallback {
}
