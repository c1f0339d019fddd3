/*
 * Leading-margin span that indents the first lineCount lines of a paragraph by a fixed pixel
 * amount and leaves later lines at the left edge, so text can wrap beside a view placed to its
 * left.
 */
package com.eltaza.otrapp.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

public final class HangingIndentSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
    private int firstLineIndent;
    private int lineCount;
    public HangingIndentSpan(int lineCount, int indent) {
        firstLineIndent = indent;
        this.lineCount = lineCount;
    }

    @Override
    public final int getLeadingMargin(boolean first) {
        return first ? firstLineIndent : 0;
    }

    @Override
    public final void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) { 
        // dummy
    }

    @Override
    public final int getLeadingMarginLineCount() {
        return lineCount;
    }
}
