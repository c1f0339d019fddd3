package com.eltaza.otrapp.epgcontrol.vertical;

import android.support.v4.app.FragmentActivity;

import com.eltaza.otractivity.dialogs.DateFormats;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.epg.EpgListener;
import com.eltaza.otrapp.providers.StringRegistry;
import com.eltaza.otrapp.time.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Receives one channel's program list for the fragment's date, trims it and installs the adapter
 * on the UI thread.
 */
final class ProgramsCallback implements EpgListener {
	final EPGListFragment fragment;
	private final FragmentActivity activity;

	ProgramsCallback(EPGListFragment fragment, FragmentActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public final void onSuccess() {
	}

	@Override
	public final void onFailure() {
	}

	@Override
	public final void onLoaded(ArrayList showList) {
		// programs refers to the same list that is filtered below, so it also loses the removed
		// shows.
		fragment.programs = showList;
		
		// Flag setzen, wenn die Sendung 24 Stunden oder später nach
		// Tagesbeginn startet.
		// Sendungen ab 27 Stunden nach Tagesbeginn werden entfernt

		// Abspeichern der Shows, die später entfernt werden
		ArrayList
		removeShows = new ArrayList();

		for (EpgItem prog: (ArrayList<EpgItem>)showList) {
			// Cloned, because the set calls below would otherwise shift the date shared with the
			// other pages.
			Calendar dayStartCal = (Calendar) fragment.date.clone();
			// Both HOUR and HOUR_OF_DAY are set to 0, so the start is midnight of the shown day.
			dayStartCal.set(Calendar.HOUR, 0);
			dayStartCal.set(Calendar.HOUR_OF_DAY, 0);
			dayStartCal.set(Calendar.MINUTE, 0);
			dayStartCal.set(Calendar.SECOND, 0);
			dayStartCal.set(Calendar.MILLISECOND, 0);
			Calendar dateCal = CalendarUtil.now();
			dateCal.setTimeInMillis(prog.getBegin());

			// Stunden zwischen Tagesbeginn und Beginn der Sendung
			int diff = DateFormats.hoursBetween(dayStartCal.getTime(), dateCal
					.getTime());
			// Example: a show at 01:00 on the next day is 25 hours after the day start, so it is
			// flagged and kept; at 03:00 it is 27 hours and is also removed.
			if (diff >= 24) {
				// Flag setzen
				prog.flag();
			}
			// Shows are only collected here, because removing them during the for-each would throw
			// ConcurrentModificationException.
			if (diff >= 27) {
				// Sendung vormerken
				// (wird nach dem Durchlaufen entfernt)
				removeShows.add(prog);
			}
		}
		// Entfernen aller vorgemerkten Shows
		showList.removeAll(removeShows);
		// StringRegistry holen
		StringRegistry registry = StringRegistry
				.getInstance();
		// Only titles that survived the trimming are registered.
		for (EpgItem prog: (ArrayList<EpgItem>)showList) {
			registry.addEntry(prog.getTitle());
		}

		// Im UI-Thread ausführen, da nur dort die Liste gesetzt werden darf
		activity.runOnUiThread(new AdapterUpdater(this, activity));
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onRetry(int percent) {
	}
}
