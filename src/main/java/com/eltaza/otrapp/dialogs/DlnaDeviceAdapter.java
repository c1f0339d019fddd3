/*
 * List adapter that shows one row per DLNA device session. It uses the dlna_row layout and fills
 * the row's text view with the device's display name.
 */
package com.eltaza.otrapp.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.DlnaDeviceSession;

import java.util.List;

public final class DlnaDeviceAdapter extends ArrayAdapter<DlnaDeviceSession> {

	final DLNADeviceDialog dialog;

	public DlnaDeviceAdapter(DLNADeviceDialog p, Context context, List<DlnaDeviceSession> objects) {
		super(context, R.layout.dlna_row, objects);
		dialog = p;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Reuses a recycled row when one is given; only inflates a new one when v is null.
		if (v == null)
			v = LayoutInflater.from(dialog.activity)
					.inflate(R.layout.dlna_row, null);

		final DlnaDeviceSession item = getItem(position);
		// The row layout must contain a TextView with id row, because the cast and setText rely on
		// it.
		final TextView txt = (TextView) v.findViewById(R.id.row);
		txt.setText(item.device.getDisplayName());

		return v;
	}

}
