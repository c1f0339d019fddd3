package com.eltaza.otrapp.channelsettings.model.ui;

import android.view.View;

import com.eltaza.otrapp.channelsettings.model.Channel;

/**
 * Listener for clicks on the check box of a channel row.
 * Applies the check state to the channel and notifies the listener.
 */
final class CheckBoxClickListener implements View.OnClickListener {
		
	/**
	 * Reference to the channel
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
	 * Creates a new listener for clicks on a CheckBox.
	 * @param holder Reference to the view holder that wraps objects in the row
	 * @param channel Reference to the channel
	 * @param listener Reference to the listener which the {@link ChannelAdapter} has been registered with
	 */
	CheckBoxClickListener(ChannelViewHolder holder, Channel channel, ChannelToggleListener listener) {
		this.holder = holder;
		this.channel = channel;
		this.listener = listener;
	}
	
	@Override
	public final void onClick(View view) {
				
		// The CheckBox has already toggled itself when onClick runs, so its current state is the
		// new one to copy into the channel.
		boolean chkState = this.holder.getCheckBox().isChecked();
		this.channel.setEnabled(chkState);
		
		// The listener handed in by ChannelAdapter is always a ToggleForwarder, never null.
		this.listener.onChannelToggled(this.channel);
	}
	
}
