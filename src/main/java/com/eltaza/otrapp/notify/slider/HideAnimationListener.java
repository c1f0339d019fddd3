/*
 * Only onAnimationEnd acts. Start and repeat are ignored, so the slider stays visible for the
 * whole animation.
 */
package com.eltaza.otrapp.notify.slider;

import android.view.View;
import android.view.animation.Animation;

/**
 * Used by hide(). Once the slide-out ends, the slider is taken out of the layout.
 */
final class HideAnimationListener implements Animation.AnimationListener {
	final NoteSlider slider;

	HideAnimationListener(NoteSlider slider) {
		this.slider = slider;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		slider.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
