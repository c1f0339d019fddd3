/*
 * Re-exports view and menu item ids from the plug-in's R class: the quit menu entry and the icon,
 * title, item container, arrows and scroller inside the action popup.
 */
package com.eltaza.otractivity;

import com.eltaza.fernsehfee.plugin.R;

/**
 * View and menu item ids.
 */
public final class MenuIds {

    public static final int quit = R.id.menu_quit;

    public static final int icon = R.id.icon;

    public static final int title = R.id.title;

    public static final int itemContainer = R.id.itemContainer;

    public static final int arrowUp = R.id.arrow_up;

    public static final int arrowDown = R.id.arrow_down;

    public static final int scroller = R.id.scroller;
}  // End of class
