/*
 * Runnable that broadcasts a file.completed event with the file path and int id to the explicitly
 * named ApiInterface component. It uses the same alert action as the other status runnables, so
 * the action extra is what tells the events apart.
 */
package com.eltaza.fernsehfee.plugin;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

final class FileCompletedRunnable
        implements Runnable {
    final MainActivity activity;
    private final String filename;
    private final int id;

    FileCompletedRunnable(MainActivity activity, String filename, int id) {
        this.activity = activity;
        this.filename = filename;
        this.id = id;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.setAction("de.fernsehfee.plugin.response.alert");
        intent.setComponent(new ComponentName("de.fernsehfee.dvb", "de.fernsehfee.dvb.ApiInterface"));
        Bundle bundle = new Bundle();
        bundle.putString("action", "file.completed");
        bundle.putString("filename", this.filename);
        // DownloadServiceListener sends the same int-cast id with the earlier start and progress
        // events for this download.
        bundle.putInt("id", this.id);
        intent.putExtras(bundle);
        this.activity.sendBroadcast(intent);
    }
}
