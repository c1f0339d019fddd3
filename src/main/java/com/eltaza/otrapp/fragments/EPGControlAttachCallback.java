/*
 * Looks up the EPG view under epg_control when a Handler message arrives and stores it in the
 * fragment. It then gives the view the fragment's calendar, controller and activity, plus a new
 * EPGControlListener that reaches the fragment through this callback.
 */
package com.eltaza.otrapp.fragments;

import android.os.Handler;
import android.os.Message;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.OTRFFPluginActivity;
import com.eltaza.otrapp.epgcontrol.canvas.CanvasEPG;
import com.eltaza.otrapp.epgcontrol.vertical.VerticalEPGControl;

import java.util.Calendar;

final class EPGControlAttachCallback implements Handler.Callback {
    final EPGFragment fragment;

    EPGControlAttachCallback(EPGFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        boolean result;
        // False tells the Handler the message is unhandled, so its own handleMessage runs; this
        // covers a stopped plugin, a detached fragment or a missing view.
        if (!OTRFFPluginActivity.running.get()) {
            result = false;
        } else if (this.fragment.getActivity() == null) {
            result = false;
        } else {
            try {
                // The same id may hold a canvas or a vertical control; a failed cast falls back to
                // the vertical type.
                this.fragment.epgView = (CanvasEPG) this.fragment.getActivity().findViewById(R.id.epg_control);
            } catch (ClassCastException e) {
                this.fragment.epgView = (VerticalEPGControl) this.fragment.getActivity().findViewById(R.id.epg_control);
            }
            if (this.fragment.epgView == null) {
                result = false;
            } else {
                // Reading a field makes the Calendar recompute its fields before setDate receives
                // it.
                this.fragment.calendar.get(Calendar.HOUR_OF_DAY);
                this.fragment.epgView.setDate(this.fragment.calendar);
                this.fragment.epgView.setController(this.fragment.epgController);
                this.fragment.epgView.setListener(new EPGControlListener(this));
                this.fragment.epgView.setActivity(this.fragment.activity);
                result = true;
            }
        }
        return result;
    }
}
