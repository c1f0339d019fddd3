/*
 * Stacks one RowOverlay per station vertically, each holding a ShowContainer that shows a spinner
 * until shows are added. The whole list is offset down by one row height at the top.
 */
package com.eltaza.otrapp.epgcontrol.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eltaza.otrapp.channelsettings.ChannelSettings;

import java.util.ArrayList;

public class StationRows extends LinearLayout {
	private ArrayList stations = new ArrayList();
	private float density = 1.0f;
    
    public StationRows(Context context) {
        super(context);
        this.init();
    }

    public StationRows(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }
    
    public StationRows(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }
    
    private void init() {
        this.density = this.getContext().getResources().getDisplayMetrics().density;
        
        this.setOrientation(VERTICAL);
    }

	/**
	 * Given a list of stations, add a {@link RowOverlay} containing a
	 * {@link ShowContainer} for each station.
	 * 
	 * @param stations ArrayList of stations, one row being added for each of them.
	 */
	public final void setStations(ArrayList stations) {
		// Keeps the caller's list object itself, not a copy.
		this.stations = stations;
		// Starts at -1 and is incremented before use, so the first station gets id 0 and ids
		// follow list order.
		int index = -1;
		
		for (ChannelSettings station : (ArrayList<ChannelSettings>)this.stations) {
			index++;
			final RowOverlay row = new RowOverlay(getContext());
			
			final ShowContainer rowContainer = new ShowContainer(getContext());
			rowContainer.setStation(station, index);
			row.addView(rowContainer, ShowContainer.createParams());
			
			// Existing children are not removed, so a second call appends another set of rows
			// below the first.
			addView(
				row,
				row.createParams()
			);
		}
		
	}

	public static RelativeLayout.LayoutParams createParams() {
		RelativeLayout.LayoutParams rowsLayoutParams = new RelativeLayout.LayoutParams(
			LayoutParams.FILL_PARENT,
			LayoutParams.FILL_PARENT
		);
		// The top margin of one rowHeight is read at call time, so it follows the value build()
		// sets before creating this view.
		rowsLayoutParams.setMargins(0, HorizontalEPGControl.rowHeight, 0, 0);
		
		return rowsLayoutParams;
	}
    
}
