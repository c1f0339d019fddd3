/*
 * Runnable that broadcasts a file.progress event with the file path, int id and percent to the
 * explicitly named ApiInterface component. It shares the alert action with the other status
 * runnables, and the action extra tells them apart.
 */
package com.eltaza.fernsehfee.plugin;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

final class FileProgressRunnable
        implements Runnable {
    final MainActivity activity;
    private final String filename;
    private final int id;
    private final int percent;

    FileProgressRunnable(MainActivity activity, String filename, int id, int percent) {
        this.activity = activity;
        this.filename = filename;
        this.id = id;
        this.percent = percent;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.setAction("de.fernsehfee.plugin.response.alert");
        intent.setComponent(new ComponentName("de.fernsehfee.dvb", "de.fernsehfee.dvb.ApiInterface"));
        Bundle bundle = new Bundle();
        bundle.putString("action", "file.progress");
        bundle.putString("filename", this.filename);
        bundle.putInt("id", this.id);
        // percent is the controller's progress divided by 100 with truncation, so a progress of
        // 7320 arrives as 73.
        bundle.putInt("percent", this.percent);
        intent.putExtras(bundle);
        this.activity.sendBroadcast(intent);
    }
}
