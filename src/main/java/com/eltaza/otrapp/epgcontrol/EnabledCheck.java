/*
 * Lets implementers supply only isEnabled; by default isIdle returns the same value.
 */
package com.eltaza.otrapp.epgcontrol;

/**
 * An {@link IdleCheck} that is idle while it is enabled.
 */
public interface EnabledCheck extends IdleCheck {
    boolean isEnabled();

    @Override
    default boolean isIdle() {
        return isEnabled();
    }
}
