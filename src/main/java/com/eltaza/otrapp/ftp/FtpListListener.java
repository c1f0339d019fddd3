/*
 * Extends RequestListener with onLoaded, which receives the loaded entries list.
 */
package com.eltaza.otrapp.ftp;

import com.eltaza.net.RequestListener;

import java.util.ArrayList;

public interface FtpListListener extends RequestListener {
    void onLoaded(ArrayList entries);
}
