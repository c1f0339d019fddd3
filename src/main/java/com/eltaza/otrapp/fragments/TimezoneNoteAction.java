/*
 * Slider action for the timezone note: it records that the warning was seen, closes the slider and
 * opens a dialog with the full explanation.
 */
package com.eltaza.otrapp.fragments;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.notify.slider.NoteSlider;
import com.eltaza.otrapp.notify.slider.SliderAction;
import com.eltaza.otractivity.dialogs.AppUtils;

final class TimezoneNoteAction implements SliderAction {
    final NoteSliderSetupTask sliderTask;

    TimezoneNoteAction(NoteSliderSetupTask sliderTask) {
        this.sliderTask = sliderTask;
    }

    @Override
    public final void onAction(NoteSlider slider) {
        // Once this is stored, NoteSliderSetupTask no longer adds the timezone note.
        AppUtils.putBooleanPref(this.sliderTask.listener.callback.fragment.activity, "has.seen.timezone.warning", true);
        slider.dismiss();
        slider.hide();
        AppUtils.showMessageDialog(this.sliderTask.listener.callback.fragment.activity, R.string.timezone_warning, R.string.timezone_warning_more);
    }
}
