/*
 * Holds the scrollable grid content: the station rows, the vertical hour lines from addRowLines()
 * and the now line, filling the scroller it sits in.
 */
package com.eltaza.otrapp.epgcontrol.horizontal;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * The overlay bed of scrollable content. It holds the station rows together with the
 * vertical hour lines and the now line, and is wrapped by a scrollable view.
 * 
 */
public class RowsOverlay extends RelativeLayout {
    private float density = 1.0f;
    
    public RowsOverlay(Context context) {
        super(context);
        this.init();
    }

    public RowsOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }
    
    public RowsOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }
    
    private void init() {
        this.density = this.getContext().getResources().getDisplayMetrics().density;
    }

	public final void addRowLines(int columnWidth, int height) {
    	// Adds 26 lines, one at the end of each hour column from the first through the
    	// twenty-sixth.
    	for (int i = 0; i < 26; i++) {
    		final View vertLine = new View(getContext());
    		vertLine.setBackgroundColor(Color.argb(130, 200, 200, 200));
    		
    		// The width stays 3 raw pixels whatever the density, while the height is the full grid
    		// height given by the caller.
    		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
    			3,
    			height
    		);
    		
        	// The left edge sits one unit before the column boundary and is then scaled by
        	// density; columnWidth 400 and density 2 give a margin of 798 px for i=0 and 20798 px
        	// for i=25.
        	int left = (i+1) * columnWidth - 1;

        	layoutParams.setMargins(
    			(int)(left*this.density),
    			0,
    			0,
    			0
    		);
        	
        	addView(vertLine, layoutParams);
    	}
	}
	
	public static FrameLayout.LayoutParams createParams() {
		FrameLayout.LayoutParams rowsLayoutParams = new FrameLayout.LayoutParams(
			LayoutParams.FILL_PARENT,
			LayoutParams.FILL_PARENT
		);
		
		return rowsLayoutParams;
	}
    
}
