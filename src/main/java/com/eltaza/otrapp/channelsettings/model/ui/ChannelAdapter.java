package com.eltaza.otrapp.channelsettings.model.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.channelsettings.model.Channel;

import java.util.ArrayList;

/**
 * {@link ChannelAdapter} is an extension of Android's {@link ArrayAdapter} to provide a list of
 * {@link Channel}s in the channel list dialog
 */
public final class ChannelAdapter extends ArrayAdapter<Channel> {
	
	private Activity activity;
	
	/**
	 * An optionally registered listener that reacts on channel toggle events
	 */
	ChannelToggleListener listener = null;
	
	
	/**
	 * Constructor
	 * 
	 * @param activity The activity that hosts the list
	 * @param channels The list of channels to handle
	 * @param channelToggleListener The listener of channel toggle events
	 */
	public ChannelAdapter(Activity activity, ArrayList<Channel> channels, ChannelToggleListener channelToggleListener) {
		super(activity, R.layout.managechannels_dialog_row, R.id.channel_name, channels);
		this.activity = activity;
		this.listener = channelToggleListener;
	}
	
	
	/**
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		
		ChannelViewHolder viewHolder;
		// Rows are recycled. A new row is inflated and its holder stored as the tag only when no
		// view is passed in; otherwise the holder set here earlier is reused.
		if (view == null) {
			
			LayoutInflater inflater = LayoutInflater.from(this.activity);
			// Inflated with a null parent, so layout params declared on the row root are not
			// applied.
			view = inflater.inflate(R.layout.managechannels_dialog_row, null);
			
			viewHolder = new ChannelViewHolder(view);
			view.setTag(viewHolder);
			
		} else {
			
			viewHolder = (ChannelViewHolder) view.getTag();
			
		}
		
		final Channel item = getItem(position);
		ToggleForwarder toggleForwarder = new ToggleForwarder(this);
		
		viewHolder.getNameView().setText(item.getName());
		// Both listeners are replaced on every bind because a recycled row may have shown a
		// different channel before.
		viewHolder.getCheckBox().setOnClickListener(new CheckBoxClickListener(viewHolder, item, toggleForwarder));
		viewHolder.getNameView().setOnClickListener(new RowClickListener(viewHolder, item, toggleForwarder));
		// The check state comes from the Channel, not from whatever the recycled view showed.
		viewHolder.getCheckBox().setChecked(item.isEnabled());
		
		return view;
	}

}
