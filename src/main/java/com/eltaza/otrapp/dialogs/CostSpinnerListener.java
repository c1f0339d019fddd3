/*
 * Refreshes the cost spinner each time a file format is picked. It looks up that format's file
 * entry and refills the shared line buffer with the regular, priority and fastest costs in GWP. It
 * then installs a new adapter over that buffer. When nothing is selected, the cost spinner is
 * hidden.
 */
package com.eltaza.otrapp.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.eltaza.otrtvpilot.data.epg.FileEntry;

import java.util.ArrayList;

final class CostSpinnerListener implements AdapterView.OnItemSelectedListener {

	final CostDialog dialog;
	private final ArrayList lines, formats;
	private final boolean happyHour;
	private final Spinner infoSpinner;

	CostSpinnerListener(CostDialog p, ArrayList files, ArrayList buffer, boolean happy, Spinner costSpinner) {
		dialog = p;
		formats = files;
		lines = buffer;
		happyHour = happy;
		infoSpinner = costSpinner;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// The spinner position indexes formats, whose entries are keys into the cost file map,
		// so both must list files in the same order.
		FileEntry f = dialog.download.getFiles().get(formats.get(pos));
		// The buffer is the list object passed in, so it is cleared and refilled in place rather
		// than replaced.
		lines.clear();
		// Only the regular line carries the happy-hour marker; with a free cost of 10 it reads
		// "Regulär: 10 GWP (Happy Hour!)".
		lines.add("Regul\u00e4r: " + f.getFreeCost() + " GWP" + (happyHour ? " (Happy Hour!)" : ""));
		lines.add("Priorit\u00e4t: " + f.getPrioCost() + " GWP");
		lines.add("Schnellste: " + f.getPaidCost() + " GWP");
		// A new adapter is built over the same three lines on every selection.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(dialog.activity, android.R.layout.simple_list_item_1, lines);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		infoSpinner.setAdapter(adapter);
		// Shows the spinner again after onNothingSelected may have hidden it.
		infoSpinner.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		infoSpinner.setVisibility(View.INVISIBLE);
	}

}
