package com.eltaza.otrapp.notify.slider;

import android.view.animation.Animation;

/**
 * Used by show(). It raises the slider at both the start and the end of the slide, so views added
 * meanwhile do not cover it.
 */
final class SlideAnimationListener implements Animation.AnimationListener {
	final NoteSlider slider;

	SlideAnimationListener(NoteSlider slider) {
		this.slider = slider;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// after animation end, the slider has to be placed over everything else.
		slider.bringToFront();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// start the animation, first of all: Bring the slider to front
		slider.bringToFront();
	}
}
