/*
 * Data a slider row shows and uses on click: text, optional icon, action and intent.
 */
package com.eltaza.otrapp.notify.slider;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public interface SliderItem {
	public String getText();
	public Intent getIntent();
	public SliderAction getAction();
	public Drawable getIcon();
}
