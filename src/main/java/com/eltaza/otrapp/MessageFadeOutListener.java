/*
 * Animation listener that hides a message box by setting it to GONE when its fade-out ends; the
 * start and repeat callbacks do nothing.
 */
package com.eltaza.otrapp;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * Hides the message box once its fade-out animation has ended.
 */
final class MessageFadeOutListener implements Animation.AnimationListener {
	final RemoveMessageClickListener clickListener;
	private final LinearLayout messageBox;

	MessageFadeOutListener(RemoveMessageClickListener clickListener, LinearLayout messageBox) {
		this.clickListener = clickListener;
		this.messageBox = messageBox;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// GONE also removes the box from layout, so the views around it take back its space.
		this.messageBox.setVisibility(View.GONE);
	}
}
