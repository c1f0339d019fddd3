package com.eltaza.otrapp.epgcontrol.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Head-up display for the EPG, including the scroller/margins for the hour bar at the top
 * and station titles on the left.
 * 
 */
public class HudOverlay extends RelativeLayout {
    private float density = 1.0f;
    
    public HudOverlay(Context context) {
        super(context);
        this.init();
    }

    public HudOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }
    
    public HudOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }
    
    private void init() {
        // Read once at construction, so later display changes are not picked up.
        this.density = this.getContext().getResources().getDisplayMetrics().density;
    }
    
    
}
