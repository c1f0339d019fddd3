/*
 * Wraps one station's show container as a row and supplies the layout params that give every row
 * the same height and spacing in the vertical StationRows list.
 */
package com.eltaza.otrapp.epgcontrol.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * A single row of {@link StationRows}, wrapping the {@link ShowContainer} of one station.
 * 
 */
public class RowOverlay extends RelativeLayout {
    private float density = 1.0f;
    
    public RowOverlay(Context context) {
        super(context);
        this.init();
    }

    public RowOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }
    
    public RowOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }
    
    private void init() {
        this.density = this.getContext().getResources().getDisplayMetrics().density;
    }

	/**
	 * The height is read from the static rowHeight at call time, so build() must have set it
	 * first. The 2*density bottom margin makes each row step rowHeight + 2*density, the same step
	 * used for the hour-line and now-line heights.
	 */
	public final LinearLayout.LayoutParams createParams() {
		LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT,
			HorizontalEPGControl.rowHeight
		);
		rowLayoutParams.setMargins(0, 0, 0, (int)(density * 2));
		
		return rowLayoutParams;
	}
    
}
