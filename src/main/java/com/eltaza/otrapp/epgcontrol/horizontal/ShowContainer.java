/*
 * Holds the show items of one station's row. setStation() tags the empty container with its
 * station and shows a spinner, and addShows() later replaces that spinner with one item per
 * programme, placed horizontally by start time. Items are added invisible and tagged with 1, the
 * tag HorizontalEPGControl.collectTagged looks for when it gathers the views whose visibility is
 * toggled on scroll.
 */
package com.eltaza.otrapp.epgcontrol.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.epgcontrol.EPGInfoHandler;
import com.eltaza.otrapp.epgcontrol.horizontal.showitem.ShowItem;
import com.eltaza.otrapp.epgcontrol.horizontal.showitem.ShowLayout;
import com.eltaza.otrapp.epgcontrol.horizontal.showitem.ShowTextItem;
import com.eltaza.otrapp.channelsettings.ChannelSettings;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.providers.StringRegistry;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A wrapper for various shows associated with a single station. This container is
 * wrapped by {@link RowOverlay}'s in turn to make up {@link StationRows}.
 * 
 */
public class ShowContainer extends RelativeLayout {
    private float density = 1.0f;

    public ShowContainer(Context context) {
        super(context);
        this.init();
    }

    public ShowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }
    
    public ShowContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }
    
    private void init() {
        this.density = this.getContext().getResources().getDisplayMetrics().density;
    }

    public final void setStation(ChannelSettings station, int id) {
    	// The id is the station's index in StationRows, and the station itself is kept as the view
    	// tag.
    	setId(id);
    	setTag(station);
    	
		final ProgressBar progBar = new ProgressBar(getContext());
		progBar.setIndeterminate(true);
		
		LinearLayout.LayoutParams progBarLayoutParams = new LinearLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT
		);

		progBarLayoutParams.leftMargin = (int)(density * 50);
		addView(progBar, progBarLayoutParams);
    }

    public final void addShows(ArrayList shows, EPGInfoHandler infoHandler, int columnWidth, Calendar date) {
    	final UserSettings userSettings = UserSettings.load(getContext());
    	// Clears the spinner from setStation() along with any items from an earlier call, and
    	// drops the background.
    	removeAllViews();
    	setBackgroundResource(0);
    	
    	//First add all baselayouts for the shows
    	final Calendar begin = (Calendar)date.clone();
    	// HOUR_OF_DAY is set to 0, not cleared: with both hour fields cleared AM_PM still counts,
    	// so an afternoon date would begin at 12:00.
    	begin.set(Calendar.HOUR_OF_DAY, 0);
		begin.clear(Calendar.HOUR);
		begin.clear(Calendar.MINUTE);
		begin.clear(Calendar.SECOND);
		begin.clear(Calendar.MILLISECOND);
		
    	// The window starts at midnight of the given date; the end below is that midnight plus 27
    	// hours, and both bound which programmes are added.
    	long minDate = begin.getTimeInMillis();
    	
		final Calendar end = (Calendar)date.clone();
		end.set(Calendar.HOUR_OF_DAY, 0);
		end.clear(Calendar.HOUR);
		end.clear(Calendar.MINUTE);
		end.clear(Calendar.SECOND);
		end.clear(Calendar.MILLISECOND);
		end.add(Calendar.HOUR_OF_DAY, 27);
		long maxDate = end.getTimeInMillis();
		
    	final StringRegistry strReg = StringRegistry.getInstance();
    	
    	for (EpgItem programme : (ArrayList<EpgItem>)shows) {
    		// Every title is registered, including programmes that fall outside the window and are
    		// never added.
    		strReg.addEntry(programme.getTitle());
    		
    		ShowItem showItem;
            // Fast mode selects the plain text item, otherwise the full layout; both receive the
            // window end.
            if (userSettings.isFastMode()) {
                showItem = new ShowTextItem(this.getContext(), maxDate);
            } else {
                showItem = new ShowLayout(this.getContext(), maxDate);
            }

            showItem.bind(programme, infoHandler);

			// Pixels from midnight are the hours elapsed times columnWidth times density. For
			// example, a 20:30 start with columnWidth 400 and density 1.5 gives 20.5 * 400 * 1.5 =
			// 12300. A start before midnight yields a negative left.
			final int left = (int)(((programme.getBegin() - minDate) / 1000f) / 3600f * columnWidth * this.density);
			((View)showItem).setLeft(left);
			((View)showItem).setVisibility(View.INVISIBLE);
			((View)showItem).setTag(1);
			
			// A programme is kept when it overlaps the window with inclusive ends, so a show
			// ending exactly at midnight or starting exactly at the window end is still added.
			if (programme.getEnd() >= minDate && programme.getBegin() <= maxDate) {
				addView(((View)showItem), showItem.createLayoutParams(left, columnWidth));
			}
    	}
    }
    
    public static RelativeLayout.LayoutParams createParams() {
		RelativeLayout.LayoutParams rowContainerLayoutParams = new RelativeLayout.LayoutParams(
			LayoutParams.FILL_PARENT,
			LayoutParams.FILL_PARENT
		);
		// Pins the container to the top-left of its RowOverlay.
		rowContainerLayoutParams.addRule(ALIGN_PARENT_TOP, 1);
		rowContainerLayoutParams.addRule(ALIGN_PARENT_LEFT, 1);
		
		return rowContainerLayoutParams;
	}
    
}
