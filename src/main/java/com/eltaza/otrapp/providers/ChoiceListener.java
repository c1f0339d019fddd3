/*
 * Called after the user picks a new file choice in the popup.
 */
package com.eltaza.otrapp.providers;

public interface ChoiceListener {
	public void onChoiceChanged();
}
