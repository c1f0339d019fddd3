/*
 * Extends RequestListener with onLoaded, which receives the loaded program entries.
 */
package com.eltaza.otrapp.epg;

import com.eltaza.net.RequestListener;

import java.util.ArrayList;

public interface EpgListener extends RequestListener {
    void onLoaded(ArrayList entries);
}
