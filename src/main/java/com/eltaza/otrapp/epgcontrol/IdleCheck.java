/*
 * Single-method predicate, so a lambda or a small class can supply it.
 */
package com.eltaza.otrapp.epgcontrol;

/**
 * Gate handed through the EPG load; tells whether the owner is ready for data.
 */
public interface IdleCheck {
    boolean isIdle();
}
