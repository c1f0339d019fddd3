package com.eltaza.otrapp.epgcontrol;

/**
 * An {@link EpgManager} that is idle while it is enabled.
 */
public interface EnabledCheck extends EpgManager {
    boolean isEnabled();

    @Override
    default boolean isIdle() {
        return isEnabled();
    }
}
