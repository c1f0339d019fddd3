package com.eltaza.otrapp.epgcontrol.horizontal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The scroll view is used to display the scrollable hour indicator in the top of the EPG.
 * 
 */
public class HourScroller extends HorizontalScrollView {
    private float density = 1.0f;

    public HourScroller(Context context) {
        super(context);
        this.init();
    }

    public HourScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }
    
    public HourScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
		// Never consumes touches, so the bar moves only through the linked row scroller.
		return false;
	}
    
    private void init() {
        this.density = this.getContext().getResources().getDisplayMetrics().density;
        this.setHorizontalScrollBarEnabled(false);
    }
    
    /**
     * Fill the hour-bar with 28 hour cells, from 00 to 24 followed by 01 to 03 of the next day.
     * 
     * @param columnWidth number of pixels in width allocated for a cell
     */
    public final void populateHours(int columnWidth) {
    	final RelativeLayout hoursContainer = new RelativeLayout(getContext());
    	
    	// 28 cells: 0 to 24, then 1 to 3 in orange for the next day.
    	for (int i = 0; i <= 27; i++) {
    		final TextView hour;
    		
    		if (i > 24) {
    			hour= createHourLabel(i - 24);
    			hour.setTextColor(Color.argb(0xFF, 0xFF, 0xB4, 0x00));
    		} else {
    			hour= createHourLabel(i);
    		}
    		
    		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
    			(int)(columnWidth*this.density),
    			LayoutParams.WRAP_CONTENT
    		);
    		
    		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
    		// The width is cast before multiplying so every cell has the same integer width
    		// without rounding drift. For example, 400 dp at density 1.5 is 600 px, putting cell 3
    		// at 1800.
    		layoutParams.leftMargin = (int)(columnWidth*this.density) * i;
    		hoursContainer.addView(hour, layoutParams);
    	}

    	addView(hoursContainer, new RelativeLayout.LayoutParams(
    			LayoutParams.FILL_PARENT,
    			LayoutParams.FILL_PARENT
    	));
    	
    }
    
    /**
     * Add a single hour cell
     * 
     * @param hour integer representing hour to display in the cell, from 0 through 24
     * @return TextView object to be added to hour-bar
     */
    private TextView createHourLabel(int hour) {
    	final TextView hourTextView = new TextView(getContext());
    	
    	hourTextView.setTextColor(Color.WHITE);
    	hourTextView.setBackgroundColor(Color.argb(150, 0, 0, 0));
    	hourTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
    	hourTextView.setTypeface(null, Typeface.BOLD);
    	hourTextView.setPadding((int)(5*this.density), 0, 0, 0);
    	// Hours below 10 are zero-padded, so 5 shows as "05".
    	hourTextView.setText(
    		(hour < 10 ? "0" + hour : hour) + "ºº"
    	);
    	
    	return hourTextView;
    }
    
}
