/*
 * Callback a slider row runs on click, given the slider that holds the row.
 */
package com.eltaza.otrapp.notify.slider;

public interface SliderAction {
	public void onAction(NoteSlider slider);	
}
