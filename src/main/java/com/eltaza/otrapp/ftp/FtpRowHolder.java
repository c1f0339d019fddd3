/*
 * Holds the cancel button and text view found once in an FTP row, so recycled rows skip repeated
 * findViewById calls.
 */
package com.eltaza.otrapp.ftp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltaza.fernsehfee.plugin.R;

public final class FtpRowHolder {
	private ImageView cancelButton = null;
	private TextView itemText = null;

	FtpRowHolder(View row) {
		cancelButton = (ImageView)row.findViewById(R.id.row_cancel);
		itemText = (TextView)row.findViewById(R.id.row_item);
	}

	final TextView getItemText() {
		return itemText;
	}
}
