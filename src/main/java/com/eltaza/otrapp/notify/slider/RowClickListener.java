package com.eltaza.otrapp.notify.slider;

import android.view.View;

/**
 * Runs the item's action first, then starts its intent, each only when present.
 */
final class RowClickListener implements View.OnClickListener {
	final NoteAdapter adapter;
	private final SliderItem item;
	
	/**
	 * click listener for the row container and all elements in row
	 * 
	 * @param adapter the adapter
	 * @param item the item for this view
	 */
	RowClickListener(NoteAdapter adapter, SliderItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// if the item has an action, execute this
		if (item.getAction() != null)
		{
			item.getAction().onAction(adapter.slider);
		}
		// if the item has an intent, execute this
		if (item.getIntent() != null)
		{
			adapter.getContext().startActivity(item.getIntent());
		}
		// if the item has no action but an intent, the slider is no longer needed anymore
		if (item.getAction() == null && item.getIntent() != null)
		{
			// Only rows with an intent and no action hide the slider here; an action decides for
			// itself.
			adapter.slider.hide();
		}
	}
}
