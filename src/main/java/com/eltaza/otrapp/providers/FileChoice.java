/*
 * Ordinals are stored in the choice preference and used as menu item ids.
 */
package com.eltaza.otrapp.providers;

public enum FileChoice {
	ONLY_DOWNLOADS,
	ALL_FILES
}
