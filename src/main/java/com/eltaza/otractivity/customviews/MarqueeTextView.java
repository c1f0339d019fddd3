/*
 * A TextView that always reports itself as focused, so marquee scrolling keeps running even when
 * another view or window holds focus. Focus-loss events are dropped so the view's focused state
 * never resets.
 */
package com.eltaza.otractivity.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView
{
	public MarqueeTextView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MarqueeTextView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect)
	{
		// Only gaining focus is passed to TextView; losing focus is ignored so the marquee is not
		// stopped.
		if (focused)
		{
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}

	@Override
	public void onWindowFocusChanged(final boolean focused)
	{
		// Window focus loss is swallowed for the same reason: passing it on would pause the
		// scrolling.
		if (focused)
		{
			super.onWindowFocusChanged(focused);
		}
	}

	@Override
	public boolean isFocused()
	{
		// TextView only runs a marquee while focused, so returning true lets several of these
		// views scroll at once.
		return true;
	}
}
