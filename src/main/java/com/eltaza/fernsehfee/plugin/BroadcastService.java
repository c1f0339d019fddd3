/*
 * Started service that takes requests as intent extras, stores the storage location in preferences
 * and, for the DOWNLOAD or RECORD action, opens MainActivity with the same extras.
 */
package com.eltaza.fernsehfee.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.eltaza.otractivity.dialogs.AppUtils;

import java.io.File;

public class BroadcastService extends Service {
	private File storageDir = null;
	private Bundle extras = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a restart by the system, is passed straight to the default
		// handling.
		if (intent == null)
			return super.onStartCommand(intent, flags, startId);
		
		if (intent.getExtras() != null) {
			extras = intent.getExtras();
			for (String key : extras.keySet()) {
				String entry = key + "=" + extras.get(key);
			}
			
			String tempDir = extras.getString("default_storage");
			if (tempDir != null) {
				this.storageDir = new File(tempDir);
			} else {
				// Without a default_storage extra, a fixed external-storage path is stored.
				this.storageDir = new File("/mnt/sdcard");
			}

			AppUtils.putStringPref(this, "storage.location", storageDir.getAbsolutePath());
			
			// The action extra must be present because equals is called on it; RECORD opens the
			// same screen as DOWNLOAD.
			if (extras.getString("action").equals("DOWNLOAD"))
				showDownloadDialog();
			else if (extras.getString("action").equals("RECORD"))
				showRecordDialog();

			return super.onStartCommand(intent, flags, startId);
		} else
			return super.onStartCommand(intent, flags, startId);
	}
	
	private void showDownloadDialog() {
		Intent dialogIntent = new Intent(this, MainActivity.class);
		dialogIntent.putExtras(this.extras);
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(dialogIntent);
	}
	
	private void showRecordDialog() {
		showDownloadDialog();
	}
}
