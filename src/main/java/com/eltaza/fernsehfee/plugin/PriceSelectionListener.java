/*
 * Responds to a file choice by filling the price spinner with that file's three cost tiers. The
 * shared labels list is cleared and rebuilt on each selection. A new adapter is set every time, so
 * the spinner always shows the current file's costs.
 */
package com.eltaza.fernsehfee.plugin;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.eltaza.otrtvpilot.data.epg.FileEntry;

import java.util.ArrayList;

final class PriceSelectionListener
        implements AdapterView.OnItemSelectedListener {
    /**
     * Reused on every selection. It must not be shared with another adapter that expects its old
     * contents.
     */
    private final ArrayList labels;
    CostDialogGeneral owner;

    /**
     * Maps file spinner positions to file keys, so its order must match that spinner's entries.
     */
    private final ArrayList items;
    private final Spinner priceSpinner;
    /**
     * Only adds the Happy Hour note to the regular label. The displayed costs come unchanged from
     * the file entry.
     */
    private final boolean happyHour;

    PriceSelectionListener(CostDialogGeneral costDialog, ArrayList items, ArrayList labels, boolean happyHour, Spinner priceSpinner) {
        this.owner = costDialog;
        this.items = items;
        this.labels = labels;
        this.happyHour = happyHour;
        this.priceSpinner = priceSpinner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        FileEntry fileEntry = this.owner.dataSource.getFiles().get(this.items.get(position));

        this.labels.clear();
        // The order free, priority, paid must match positions 0 to 2 as OrderConfirmListener reads
        // them from the action spinner.
        this.labels.add("Regulär: " + fileEntry.getFreeCost() + " cents" + (this.happyHour ? " (Happy Hour!)" : ""));
        this.labels.add("Priorität: " + fileEntry.getPrioCost() + " cents");
        this.labels.add("Schnellste: " + fileEntry.getPaidCost() + " cents");
        ArrayAdapter adapter = new ArrayAdapter(this.owner.activity, android.R.layout.simple_list_item_1, this.labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Replacing the adapter resets the price spinner's selection to its first entry.
        this.priceSpinner.setAdapter(adapter);
        this.priceSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        // INVISIBLE hides the price spinner but, unlike GONE, keeps its space in the layout.
        this.priceSpinner.setVisibility(View.INVISIBLE);
    }
}
