/*
 * Re-exports the action popup's layout resource ids from the plug-in's R class: horizontal and
 * vertical popup bodies, matching item rows and a horizontal separator.
 */
package com.eltaza.otractivity;

import com.eltaza.fernsehfee.plugin.R;

/**
 * Layout resource ids of the action popup.
 */
public final class Layouts {

    public static final int popupHorizontal = R.layout.popup_horizontal;

    public static final int popupVertical = R.layout.popup_vertical;

    public static final int actionItemHorizontal = R.layout.action_item_horizontal;

    public static final int actionItemVertical = R.layout.action_item_vertical;

    public static final int separator = R.layout.horiz_separator;
}  // End of class
