package com.eltaza.otrapp.channelsettings.model.ui;

import android.view.View;

import com.eltaza.otrapp.channelsettings.model.Channel;

/**
 * Listener for when a row in the channel list gets clicked
 * This also forwards the event to the appropriate check box as you
 * expect to toggle the check-state of the channel and the channel itself.
 * 
 */
final class RowClickListener implements View.OnClickListener {
		
	/**
	 * Reference to the {@link Channel}
	 */
	private final Channel channel;
	
	/**
	 * Reference to the listener which the {@link ChannelAdapter} has been registered with
	 */
	private final ChannelToggleListener listener;
	
	/**
	 * Reference to the view holder that wraps objects in the row
	 */
	final ChannelViewHolder holder;
	
	/**
	 * Creates a new listener for clicks on a row.
	 * @param holder Reference to the view holder that wraps objects in the row
	 * @param channel Reference to the {@link Channel}
	 * @param listener Reference to the listener which the {@link ChannelAdapter} has been registered with
	 */
	RowClickListener(ChannelViewHolder holder, Channel channel, ChannelToggleListener listener) {
		this.holder = holder;
		this.channel = channel;
		this.listener = listener;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
		// A click on the name does not toggle the CheckBox, so the state is inverted here by hand.
		boolean chkState = !this.holder.getCheckBox().isChecked();
		this.holder.getCheckBox().setChecked(chkState);
		// Reads the state back from the CheckBox so the channel matches what is shown.
		this.channel.setEnabled(this.holder.getCheckBox().isChecked());
		
		// Sends the same notification as a direct check-box click.
		this.listener.onChannelToggled(this.channel);
	}
	
}
