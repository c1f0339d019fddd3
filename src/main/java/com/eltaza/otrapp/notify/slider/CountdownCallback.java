/*
 * Advances the slider's auto-close countdown once per handler message: the count drops by one, the
 * close row shows the new value, and at zero the slider hides instead of posting the next tick.
 */
package com.eltaza.otrapp.notify.slider;

import android.os.Handler;
import android.os.Message;

import com.eltaza.fernsehfee.plugin.R;

final class CountdownCallback implements Handler.Callback {
	final NoteSlider slider;

	CountdownCallback(NoteSlider slider) {
		this.slider = slider;
	}
	
	@Override
	public final boolean handleMessage(Message message) {
		slider.countdown--;
		slider.closeItem.setText(slider.getContext().getString(R.string.close) + " (" + slider.countdown + ")");
		((NoteAdapter)slider.listView.getAdapter()).notifyDataSetChanged();
		
		// From the initial 10, the tenth tick, about ten seconds after show posts the first one,
		// brings the count to 0 here.
		if (slider.countdown <= 0)
		{
			slider.hide();
		}
		else
		{
			// repeat the timeout every second
			slider.handler.sendEmptyMessageDelayed(1, 1000);
		}
		
		return false;
	}
}
