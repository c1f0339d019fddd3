/*
 * Runnable that logs a message and broadcasts it as a toast request to one fixed external
 * component, using the context of its owning ShowLookupTask.
 */
package com.eltaza.fernsehfee.plugin;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.eltaza.otractivity.dialogs.AppUtils;

final class ToastTask implements Runnable {
    final ShowLookupTask owner;
    private final String message;
    
    ToastTask(ShowLookupTask owner, String message) {
        this.owner = owner;
        this.message = message;
    }
    
    @Override
    public final void run() {
    	AppUtils.logWithCaller("message=" + message);
    	
    	final Intent intent = new Intent();
		intent.setAction("de.fernsehfee.plugin.response.alert");
		// The explicit component means only that receiver gets the broadcast; the extras carry
		// action toast and the message.
		intent.setComponent(new ComponentName("de.fernsehfee.dvb", "de.fernsehfee.dvb.ApiInterface"));

		final Bundle bundle = new Bundle();
		bundle.putString("action", "toast");
		bundle.putString("message", message);

		intent.putExtras(bundle);
		owner.context.sendBroadcast(intent);
	}
};
