/*
 * Shows a long Toast with the message of a failed EPG database read; EpgTable.prefetch posts it to
 * a main-looper Handler when a channel query throws SQLiteException.
 */
package com.eltaza.otrapp.db;

import android.app.Activity;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

/**
 * 
 * Displays a Toast-message when reading the EPG database fails
 * 
 * 
 */
final class EpgErrorToast implements Runnable {
	
	private final Activity activity;
	private final SQLiteException error;
	final EpgTable table;
	
	
	EpgErrorToast(EpgTable table, Activity cxt, SQLiteException e) {
		this.table = table;
		this.activity = cxt;
		this.error = e;
	}
	
	@Override
	public final void run() {
		// The exception message fills the placeholder of R.string.oops_x; this runs on the UI
		// thread because prefetch posts it there.
		Toast.makeText(
				this.activity, 
				this.activity.getString(R.string.oops_x, error.getMessage()), 
				Toast.LENGTH_LONG
                ).show();
	}

}
