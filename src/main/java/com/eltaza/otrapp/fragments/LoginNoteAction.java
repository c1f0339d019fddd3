/*
 * Slider action for the missing-login note: when triggered, it dismisses the note slider and then
 * hides it.
 */
package com.eltaza.otrapp.fragments;

import com.eltaza.otrapp.notify.slider.NoteSlider;
import com.eltaza.otrapp.notify.slider.SliderAction;

final class LoginNoteAction implements SliderAction {
    final NoteSliderSetupTask sliderTask;

    LoginNoteAction(NoteSliderSetupTask sliderTask) {
        this.sliderTask = sliderTask;
    }

    @Override
    public final void onAction(NoteSlider slider) {
        slider.dismiss();
        slider.hide();
    }
}
