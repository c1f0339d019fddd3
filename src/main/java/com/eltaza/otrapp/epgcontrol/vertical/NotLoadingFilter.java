package com.eltaza.otrapp.epgcontrol.vertical;

import com.eltaza.otrapp.epgcontrol.IdleCheck;

/**
 * Diese Klasse stellt den Filter für das Callback zur Informationsübergabe an
 * die ViewList dar.
 */
final class NotLoadingFilter implements IdleCheck {
	final VerticalEPGControl control;

	NotLoadingFilter(VerticalEPGControl control) {
		this.control = control;
	}

	/**
	 * Reads control.loading on every call, so setLoading takes effect on the next check.
	 */
	@Override
	public final boolean isIdle() {
		return !control.loading;
	}
}
