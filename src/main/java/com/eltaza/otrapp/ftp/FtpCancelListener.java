/*
 * Callback told which FtpPushItem the user cancelled from the list.
 */
package com.eltaza.otrapp.ftp;

public interface FtpCancelListener {
    void onCancel(FtpPushItem item);
}
