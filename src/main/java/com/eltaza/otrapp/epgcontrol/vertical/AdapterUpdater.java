/*
 * Installs a new EpgAdapter over the fragment's loaded programs, then after 500 ms has
 * SelectCurrentTask select the running show.
 */
package com.eltaza.otrapp.epgcontrol.vertical;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.eltaza.otrapp.epg.EpgAdapter;

final class AdapterUpdater implements Runnable {
	final ProgramsCallback parent;
	private final FragmentActivity activity;

	AdapterUpdater(ProgramsCallback parent, FragmentActivity activity) {
		this.parent = parent;
		this.activity = activity;
	}

	/**
	 * Must run on the UI thread, because new Handler() needs the calling thread's looper.
	 */
	@Override
	public final void run() {
		// Neuen EpgAdapter anmelden.
		parent.fragment.setListAdapter(new EpgAdapter(activity,
				parent.fragment.programs));
		// Aktuelles Element finden und anzeigen.
		// Um einen Moment verzögert.
		(new Handler()).postDelayed(new SelectCurrentTask(this), 500);
	}
}
