/*
 * Fades out the message box holding the clicked close button in StationManagerActivity.
 */
package com.eltaza.otrapp;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

final class RemoveMessageClickListener implements View.OnClickListener
{
  final StationManagerActivity activity;

  RemoveMessageClickListener(StationManagerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View button)
  {
    // The box is the button's grandparent, so the button must sit two levels inside a LinearLayout
    // or this cast fails.
    LinearLayout messageBox = (LinearLayout)button.getParent().getParent();
    Animation fadeOut = AnimationUtils.loadAnimation(this.activity, android.R.anim.fade_out);
    // MessageFadeOutListener gets the box so it can act on it when the animation reports back.
    fadeOut.setAnimationListener(new MessageFadeOutListener(this, messageBox));
    messageBox.startAnimation(fadeOut);
  }
}
