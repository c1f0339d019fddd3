/*
 * Delivery path for a show. OrderConfirmListener checks it after the order is confirmed.
 */
package com.eltaza.fernsehfee.plugin;

/**
 * Enumerates the various download modes available for a show.
 */
public enum DownloadMode {
    DOWNLOAD,
    HOMELOAD,
    FTP
}
