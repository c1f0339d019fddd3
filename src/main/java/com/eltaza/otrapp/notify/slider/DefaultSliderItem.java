/*
 * Holds a slider row's text, click action and intent as given at construction; only the text can
 * change afterwards, which lets the countdown relabel the close row on each tick.
 */
package com.eltaza.otrapp.notify.slider;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public final class DefaultSliderItem implements SliderItem {
	private String text = null;
	private Intent intent = null;
	private SliderAction action = null;
	private Drawable icon = null;

	/**
	 * Action or intent may be null; the row click handler checks each separately.
	 */
	public DefaultSliderItem(String text, SliderAction action, Intent intent) {
		this.text = text;
		this.intent = intent;
		this.action = action;
	}

    public final void setText(String text)
    {
	    this.text = text;
    }
	
	@Override
	public final String getText() {
		return text;
	}

	@Override
	public final Intent getIntent() {
		return intent;
	}

	@Override
	public final SliderAction getAction() {
		return action;
	}
	
	@Override
	public final Drawable getIcon() {
		return icon;
	}
}
