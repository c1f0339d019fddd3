/*
 * Applies the date chosen in a date picker to the fragment's calendar, then pushes it to the EPG
 * view and refreshes the menu.
 */
package com.eltaza.otrapp.fragments;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class EPGDateSetListener implements DatePickerDialog.OnDateSetListener {
    final EPGFragment fragment;

    EPGDateSetListener(EPGFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months start at zero, as Calendar's do, so no conversion is needed; the time
        // of day stays as it was.
        this.fragment.calendar.set(year, monthOfYear, dayOfMonth);
        this.fragment.epgView.setDate(this.fragment.calendar);
        this.fragment.ensureMenu();
        this.fragment.epgView.setActivity(this.fragment.getActivity());
    }
}
