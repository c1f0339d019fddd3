/*
 * Fills the note slider of the fragment's activity with notes and shows it; EPGControlListener
 * posts this task one second after the EPG data changes. A login note linking to the settings
 * screen is added when the stored email or password is empty. A timezone note is added when that
 * warning was not yet seen and the two clocks disagree on the hour. LoginNoteAction and
 * TimezoneNoteAction get this task so they can reach the activity.
 */
package com.eltaza.otrapp.fragments;

import android.content.Intent;
import android.os.Build;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.SettingsActivity;
import com.eltaza.otrapp.SettingsActivityHC;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.notify.slider.DefaultSliderItem;
import com.eltaza.otrapp.notify.slider.NoteSlider;
import com.eltaza.otrapp.time.CalendarUtil;
import com.eltaza.otractivity.dialogs.AppUtils;

import java.util.Calendar;

final class NoteSliderSetupTask implements Runnable {
    final EPGControlListener listener;

    NoteSliderSetupTask(EPGControlListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        NoteSlider slider = (NoteSlider) this.listener.callback.fragment.activity.findViewById(R.id.noteslider);
        if (slider != null) {
            // Each data change posts this task again, so old notes are removed before new ones are
            // added.
            slider.clear();
            UserSettings acc = UserSettings.load(this.listener.callback.fragment.activity);
            if (acc.getEmail().equals("") || acc.getPassword().equals("")) {
                Intent sa;
                // Honeycomb and later use the SettingsActivityHC variant of the settings screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    sa = new Intent(listener.callback.fragment.activity, SettingsActivityHC.class);
                } else {
                    sa = new Intent(listener.callback.fragment.activity, SettingsActivity.class);
                }
                DefaultSliderItem item = new DefaultSliderItem(listener.callback.fragment.activity.getString(R.string.no_login), new LoginNoteAction(this), sa);
                slider.addItem(item);
            }
            // TimezoneNoteAction sets this flag, so the warning is offered until the user opens it
            // once.
            final boolean hasTzNote = AppUtils.getBooleanPref(this.listener.callback.fragment.activity, "has.seen.timezone.warning", false);
            if (!hasTzNote) {
                // Warn when the app's reference hour differs from the device's local hour
                Calendar calendarFirst = CalendarUtil.now();
                Calendar current = Calendar.getInstance();
                // Example: if CalendarUtil.now() reads hour 20 and the device reads 21, the note
                // is added.
                if (calendarFirst.get(Calendar.HOUR_OF_DAY) != current.get(Calendar.HOUR_OF_DAY)) {
                    DefaultSliderItem item = new DefaultSliderItem(this.listener.callback.fragment.activity.getString(R.string.timezone_warning), new TimezoneNoteAction(this), null);
                    slider.addItem(item);
                }
            }
            // The close item counts too, so the slider is shown once at least one note was added.
            if (slider.getCount() > 1) {
                slider.show();
            }
        }
    }
}
