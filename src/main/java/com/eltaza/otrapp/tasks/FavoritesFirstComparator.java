/*
 * Orders channel settings so that favourites come before non-favourites. Two favourites, or two
 * non-favourites, compare equal, so a stable sort keeps their order.
 */
package com.eltaza.otrapp.tasks;

import com.eltaza.otrapp.channelsettings.ChannelSettings;

import java.util.Comparator;

final class FavoritesFirstComparator implements Comparator<ChannelSettings> {
    public final int compare(ChannelSettings cs1, ChannelSettings cs2) {
        if ((cs1.isFavourite()) && (!cs2.isFavourite()))
            return -1;
        if ((cs2.isFavourite()) && (!cs1.isFavourite())) {
            return 1;
        }
        return 0;
    }
}
