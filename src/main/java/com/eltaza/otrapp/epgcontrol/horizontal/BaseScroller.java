package com.eltaza.otrapp.epgcontrol.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.eltaza.otrapp.epgcontrol.ScrollListener;
import com.eltaza.otrapp.epgcontrol.TwoDScrollView;

/**
 * Vertical scroller which is 2D thanks to {@link TwoDScrollView}. It is used for vertical
 * scrolling of station rows. Since this scrollview is linked to {@link StationTitleScroller}
 * and {@link HourScroller}, it fires scroll events to them so they are moved accordingly.
 * 
 */
public class BaseScroller extends TwoDScrollView {
    private float density = 1.0f;
	ScrollListener listener = null;
	
    public BaseScroller(Context context) {
        super(context);
        this.init();
    }

    public BaseScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }
    
    public BaseScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }
    
    /**
     * Density is read once at construction, and the vertical scrollbar is hidden.
     */
    private void init() {
        this.density = this.getContext().getResources().getDisplayMetrics().density;
        this.setVerticalScrollBarEnabled(false);
    }
    
    /**
     * Scroll events of this view are passed to the station titles and the hour bar so all three
     * move together. Each call installs a new ScrollSyncListener.
     */
    public final void linkScrollers(StationTitleScroller stationTitleScroller, HourScroller hourScroller) {
		setScrollViewListener(new ScrollSyncListener(this, stationTitleScroller, hourScroller));
	}
	

	public static RelativeLayout.LayoutParams createParams() {
		RelativeLayout.LayoutParams hudLayoutParams = new RelativeLayout.LayoutParams(
			LayoutParams.FILL_PARENT,
			LayoutParams.FILL_PARENT
		);
		return hudLayoutParams;
	}
	
	/**
	 * Kept apart from the scroll view listener that linkScrollers() installs.
	 */
	public final void setListener(ScrollListener listener) {
		this.listener = listener;
	}
	
}
