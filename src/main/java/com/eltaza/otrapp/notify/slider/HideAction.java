/*
 * Slider action that hides the slider it is invoked on, used for the close row.
 */
package com.eltaza.otrapp.notify.slider;

final class HideAction implements SliderAction {

	final NoteSlider slider;

	HideAction(NoteSlider slider) {
		this.slider = slider;
	}
	
	@Override
	public final void onAction(NoteSlider noteSlider) {
		noteSlider.hide();
	}
}
