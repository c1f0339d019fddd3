/*
 * Re-exports eight animation style ids from the plug-in's R class for the action popup: growing
 * from the left, right or center, or a reflect style, each in a bottom variant backed by a
 * PopUpMenu style and a top variant backed by a PopDownMenu style.
 */
package com.eltaza.otractivity;

import com.eltaza.fernsehfee.plugin.R;

/**
 * Animation styles of the action popup.
 */
public final class AnimStyles {

    public static final int ANIM_GROW_FROM_LEFT_BOTTOM = R.style.Animations_PopUpMenu_Left;

    public static final int ANIM_GROW_FROM_LEFT_TOP = R.style.Animations_PopDownMenu_Left;

    public static final int ANIM_GROW_FROM_RIGHT_BOTTOM = R.style.Animations_PopUpMenu_Right;

    public static final int ANIM_GROW_FROM_RIGHT_TOP = R.style.Animations_PopDownMenu_Right;

    public static final int ANIM_GROW_FROM_CENTER_BOTTOM = R.style.Animations_PopUpMenu_Center;

    public static final int ANIM_GROW_FROM_CENTER_TOP = R.style.Animations_PopDownMenu_Center;

    public static final int ANIM_REFLECT_BOTTOM = R.style.Animations_PopUpMenu_Reflect;

    public static final int ANIM_REFLECT_TOP = R.style.Animations_PopDownMenu_Reflect;
}  // End of class
