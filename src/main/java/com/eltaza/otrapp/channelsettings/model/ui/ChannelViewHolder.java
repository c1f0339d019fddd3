package com.eltaza.otrapp.channelsettings.model.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eltaza.fernsehfee.plugin.R;

/**
 * A helper class that allows 'ViewHolder'-like access to the various views of
 * a row in the channel list
 */
public final class ChannelViewHolder {
	
	/**
	 * The check-box of a row
	 */
	private CheckBox checkBox = null;

	/**
	 * The title view of a row
	 */
	private TextView nameView = null;
	
	
	
	/**
	 * Initiates the {@link ChannelViewHolder} with the given view
	 * @param view The view to initiate the ViewHolder with
	 */
	ChannelViewHolder(View view) {
		// Looks up both child views once per inflated row, so recycled rows skip findViewById. The
		// row layout must contain both ids.
		this.checkBox = (CheckBox) view.findViewById(R.id.checkChannelItem);
		this.nameView = (TextView) view.findViewById(R.id.channel_name);
	}

	/**
	 * Returns the views check box
	 * @return The views check box
	 */
	final CheckBox getCheckBox() {
		return this.checkBox;
	}

	/**
	 * Returns the views name view
	 * @return The views name view
	 */
	final TextView getNameView() {
		return this.nameView;
	}

}
