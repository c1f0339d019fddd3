package com.eltaza.otrapp.epgcontrol.vertical;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.channelsettings.ChannelListListener;
import com.eltaza.otrapp.channelsettings.ChannelSettings;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Builds the per-channel pages, the pager and the indicator once the channel list has arrived.
 */
final class ChannelsCallback implements ChannelListListener {
	final VerticalEPGControl control;

	ChannelsCallback(VerticalEPGControl control) {
		this.control = control;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onSuccess() {
	}

	@Override
	public final void onRetry(int percent) {
	}

	@Override
	public final void onFailure() {
	}

	@Override
	public final void onChannelsChanged(ArrayList channels) {

		// Checked before any state is replaced, so the existing channels and pages stay untouched
		// while loading is set.
		if (!control.filter.isIdle()) {
			// Die Activity befindet sich bereits in einem anderen
			// Anzeigestatum
			return;
		}

		control.channels = channels;

		// Neue Liste der Fragmente
		control.fragments = new Vector();
		// Name jedes Channels
		control.channelNames = new String[control.channels.size()];

		// Erstelle eine neue Liste für jeden Kanal
		int channelCounter = 0;
		// setDate must come before load, since load passes the date on. channelNames and fragments
		// share one index per channel.
		for (ChannelSettings item: (ArrayList<ChannelSettings>) control.channels) {
			// Abbruch (z.B. Datum geändert)
			if (!control.filter.isIdle()) {
				// Returning here leaves fragments and channelNames partly filled and builds no new
				// pager; the views already shown stay.
				return;
			}
			// Daten zum Kanal heraussuchen
			control.channelNames[channelCounter] = item.getTitle();
			// Neue EpgList anlegen
			final EPGListFragment list = new EPGListFragment();
			// Callback in list registrieren
			list.setCallback(control.callback);
			// Name der List in das Objekt speichern (für Tab)
			list.setPageTitle(control.channelNames[channelCounter]);
			// Datum übergeben
			list.setDate(control.date);
			// Liste laden und Callback übergeben
			list.load(control.activity, control.filter);
			// Einträge in der Liste mit Vermittler verbinden
			list.setListener(control.listener);
			// list an Adapter übergeben
			control.fragments.add(list);
			// ItemCounter für neuen Kanal erhöhen
			channelCounter++;
		}

		// Adapter für ViewPager anlegen
		control.pagerAdapter = new PagerAdapter(control.activity
				.getSupportFragmentManager(), control.fragments);
		// Adapter mit dem ViewPager verbinden
		control.viewPager = new ViewPager(control.getContext());
		// The pager needs an id, because FragmentStatePagerAdapter places its fragments into the
		// container by that id.
		control.viewPager.setId(R.id.pager);
		if (control.viewPager != null) {
			// Adapter mit der Inhaltsliste registrieren
			control.viewPager.setAdapter(control.pagerAdapter);
			// Aktuelles und 6 Angrenzende Elemente vorladen.
			control.viewPager.setOffscreenPageLimit(3);
			// Titelleiste für die Seiten anlegen
			TitlePageIndicator indicator = new TitlePageIndicator(control.getContext());
			indicator.setViewPager(control.viewPager);
			indicator.setId(R.id.indicator);
			// Bei PageChange Titel setzen und aktuellen Eintrag anzeigen
			indicator.setOnPageChangeListener(new PageListener(ChannelsCallback.this));
			indicator.notifyDataSetChanged();
			// Visuelle Indikator für den PageClick einfügen.
			control.removeAllViews();
			// All old views were removed just before, so a repeated channel load does not stack
			// indicators and pagers; the indicator keeps its natural height at the top.
			LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			control.addView(indicator, indicatorParams);
			// params.weight mit 1 vorbelegt.
			LinearLayout.LayoutParams seekParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 0);
			// Height 0 with weight 1 lets the pager take all vertical space left under the
			// indicator.
			seekParams.weight = 1;
			// viewPager an Layout hängen (bringt das Hauptelement)
			control.addView(control.viewPager, seekParams);
			// Mitteilen, dass alles geladen wurde
			// Zu diesem Zeitpunkt ist noch nicht der aktuelle Eintrag
			// eingestellt!
			control.callback.onDataChanged();
		}
	}
}
