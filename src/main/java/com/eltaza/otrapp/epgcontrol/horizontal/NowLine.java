package com.eltaza.otrapp.epgcontrol.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.eltaza.fernsehfee.plugin.R;

/**
 * The view which shows a line. This line indicates the current time on the horizontal
 * axis and serves as a reference point. The view fakes blinking by using .xml-based anim.
 * 
 */
public class NowLine extends View {
    private float density = 1.0f;
    
    public NowLine(Context context) {
        super(context);
        this.init();
    }
    
    public NowLine(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }
    
    public NowLine(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }
    
    private void init() {
        this.density = this.getContext().getResources().getDisplayMetrics().density;
        
        // Starts invisible. build() starts its blink animation right after adding it.
        this.setVisibility(INVISIBLE);
        this.setBackgroundResource(R.drawable.nowline);
    }

	/**
	 * Width is 20 dp. Height is given by the caller; build() passes the full height of the rows
	 * area.
	 */
	public final RelativeLayout.LayoutParams createParams(int height) {
		RelativeLayout.LayoutParams nowLineLayoutParams = new RelativeLayout.LayoutParams(
			(int)(density * 20),
			height
		);
		nowLineLayoutParams.setMargins(0, 0, 0, 0);
		
		return nowLineLayoutParams;

	}

}
