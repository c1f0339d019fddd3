/*
 * ImageButton that implements ActionBarSherlock's attach-state listener interface. The three
 * constructors pass straight through to ImageButton. The add and remove methods keep no listener,
 * so none is ever called back.
 */
package com.eltaza.otrapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.actionbarsherlock.internal.view.View_HasStateListenerSupport;
import com.actionbarsherlock.internal.view.View_OnAttachStateChangeListener;

public class ImageButtonSupport extends ImageButton implements View_HasStateListenerSupport{

	public ImageButtonSupport(Context context) {
		super(context);
	}

	public ImageButtonSupport(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageButtonSupport(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addOnAttachStateChangeListener(
			View_OnAttachStateChangeListener listener) {
		
	}

	@Override
	public void removeOnAttachStateChangeListener(
			View_OnAttachStateChangeListener listener) {
		
	}

}
