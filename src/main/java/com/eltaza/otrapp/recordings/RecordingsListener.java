/*
 * Extends RequestListener with onLoaded, which receives the loaded recordings list.
 */
package com.eltaza.otrapp.recordings;

import com.eltaza.net.RequestListener;

import java.util.ArrayList;

public interface RecordingsListener extends RequestListener {
    void onLoaded(ArrayList entries);
}
