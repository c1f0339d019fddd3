/*
 * Contract for one EPG show view: bind fills it from an EpgItem, then createLayoutParams places
 * it.
 */
package com.eltaza.otrapp.epgcontrol.horizontal.showitem;

import android.widget.RelativeLayout;

import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.epgcontrol.EPGInfoHandler;

public interface ShowItem {

    void bind(EpgItem item, EPGInfoHandler listener);

    RelativeLayout.LayoutParams createLayoutParams(int left, int columnWidth);
}
