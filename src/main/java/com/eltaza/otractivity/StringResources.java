/*
 * Holds two integer resource id constants as public static fields.
 */
package com.eltaza.otractivity;

/**
 * Resource ids.
 */
public final class StringResources {

    public static final int primaryId = 2131099650;
    
    public static final int secondaryId = 2131099665;
}  // End of class
