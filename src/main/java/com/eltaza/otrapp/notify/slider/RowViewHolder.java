/*
 * Caches a row's text view and container, looked up once when the row is inflated, so NoteAdapter
 * can rebind recycled rows without searching the view tree again.
 */
package com.eltaza.otrapp.notify.slider;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltaza.fernsehfee.plugin.R;

public final class RowViewHolder {
	private TextView textView = null;
	private LinearLayout container = null;

	RowViewHolder(View row)
	{
		textView = (TextView)row.findViewById(R.id.row_text);
		container = (LinearLayout)row.findViewById(R.id.row_container);
	}

	final TextView getTextView()
	{
		return textView;
	}
	
	final LinearLayout getContainer()
	{
		return container;
	}
}
