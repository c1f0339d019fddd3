/*
 * Runnable that logs a message and broadcasts it with the action extra set to toast, leaving the
 * display to the receiving component.
 */
package com.eltaza.fernsehfee.plugin;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.eltaza.otractivity.dialogs.AppUtils;

final class ActivityToastRunnable
        implements Runnable {
    final MainActivity activity;
    private final String message;

    ActivityToastRunnable(MainActivity activity, String text) {
        this.activity = activity;
        this.message = text;
    }

    @Override
    public final void run() {
        AppUtils.logWithCaller("message=" + this.message);
        Intent intent = new Intent();
        intent.setAction("de.fernsehfee.plugin.response.alert");
        // Naming the component makes the broadcast explicit, so only that receiver class gets it,
        // whatever else listens for the alert action.
        intent.setComponent(new ComponentName("de.fernsehfee.dvb", "de.fernsehfee.dvb.ApiInterface"));
        Bundle bundle = new Bundle();
        bundle.putString("action", "toast");
        bundle.putString("message", this.message);
        intent.putExtras(bundle);
        // Sent through the activity's context. Any thread can call sendBroadcast, so this need not
        // run on the UI thread.
        this.activity.sendBroadcast(intent);
    }
}
