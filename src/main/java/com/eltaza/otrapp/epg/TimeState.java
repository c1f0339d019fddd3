/*
 * Classifies an item's time span as past, current or future relative to now.
 */
package com.eltaza.otrapp.epg;

public enum TimeState {
	PAST,
	CURRENT,
	FUTURE,
}
