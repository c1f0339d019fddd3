/*
 * Wraps a TextView's text around a reference view. The first lines are indented by the reference
 * view's width so they sit beside it, and later lines use the full width. The class checks once,
 * when it loads, whether LeadingMarginSpan2 exists, and applyHangingIndent does nothing when it
 * does not.
 */
package com.eltaza.otrapp.views;

import android.text.SpannableString;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class TextLayoutUtils {
	private static boolean leadingMarginSupported;
	
	static {
		boolean features = true;
		try {
			// Nested classes are looked up with a $ separator; if the class is absent the lookup
			// throws and the feature flag stays false.
			Class.forName("android.text.style.LeadingMarginSpan$LeadingMarginSpan2");
		} catch (Exception e) {
			features = false;
		}
		leadingMarginSupported = features;
	}
	
	public static void applyHangingIndent (String text, final View refView, TextView targetTxtView, Display display) {
		
		if (leadingMarginSupported) {
			refView.measure(display.getWidth(), display.getHeight());
			int measuredHeight = refView.getMeasuredHeight();
			// Two pixels are added as a gap between the reference view and the indented text.
			int indent = refView.getMeasuredWidth() + 2;
			targetTxtView.measure(indent, measuredHeight);
			// Number of lines that fit beside the reference view, e.g. height 90, top padding 4
			// and text size 24 give 86 / 24 = 3.58, rounded to 4 indented lines.
			int lineCount = Math.round((measuredHeight-targetTxtView.getTotalPaddingTop())/targetTxtView.getPaint().getTextSize());
			SpannableString hangingText = new SpannableString(text);
			hangingText.setSpan(new HangingIndentSpan(lineCount, indent), 0, hangingText.length(), 0);
			targetTxtView.setText(hangingText);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetTxtView.getLayoutParams();
			int[] rules = params.getRules();
			// Dropping the RIGHT_OF rule lets the text view start at the parent's left so its
			// later lines can run under the reference view. The params must be RelativeLayout's,
			// or the cast throws.
			rules[RelativeLayout.RIGHT_OF] = 0;
		}
	}
	
}
