/*
 * Callback with one no-argument method, run when a dialog flow finishes.
 */
package com.eltaza.otrapp.dialogs;

public interface CompletionCallback {

	void onComplete();
	
}
