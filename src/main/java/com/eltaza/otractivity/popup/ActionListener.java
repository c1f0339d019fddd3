/*
 * Callback that receives the action id of the tapped popup entry.
 */
package com.eltaza.otractivity.popup;

public interface ActionListener {
	void onItemSelected(int actionId);
}
