/*
 * Adds to RequestListener a callback that receives the loaded items as one list.
 */
package com.eltaza.otrapp.handlers;

import com.eltaza.net.RequestListener;

import java.util.ArrayList;

public interface ListLoadedListener
        extends RequestListener {
    public void onItemsReceived(ArrayList items);
}
