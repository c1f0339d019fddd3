package com.eltaza.otractivity;

/**
 * Menu resource ids.
 */
public final class MenuResources {

    /** 
     * Menu resource inflated as the options menu in
     * {@link com.eltaza.otractivity.OTRActivity#onCreateOptionsMenu}.
     */
    public static final int menuResId = 2131623936;
}  // End of class
