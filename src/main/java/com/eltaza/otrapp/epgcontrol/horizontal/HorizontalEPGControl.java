package com.eltaza.otrapp.epgcontrol.horizontal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.epgcontrol.EPGEventListener;
import com.eltaza.otrapp.epgcontrol.EPGInfoHandler;
import com.eltaza.otrapp.epgcontrol.EpgControl;
import com.eltaza.otrapp.epgcontrol.EnabledCheck;
import com.eltaza.otrapp.time.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Horizontal EPG Control.
 * 
 */
public class HorizontalEPGControl extends FrameLayout implements EpgControl {
	
	/**
	 * Shared by every instance. build() overwrites it with 50 dp in pixels, and RowOverlay and
	 * StationRows read it when their params are created.
	 */
	public static int rowHeight = 60;
	
	int columnWidth = 400;
	Activity activity = null;
	float density = 1.0f;
	
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	private float offset = 0.0f;
	
	ArrayList stations = new ArrayList();
	
	private StationTitleScroller stationTitles = null;
	private HourScroller hourBar = null;
	private BaseScroller rowScroller = null;
	
	NowLine nowLine = null;

	EPGInfoHandler infoHandler = null;
	
	EPGEventListener listener = null;
	
	int loadedCount = 0;
	String[] channelNames = null;
	Calendar currentDate = CalendarUtil.now();
	boolean paused = false;
	EnabledCheck enabledCheck = new NotPausedCheck(this);
	
	Handler nowLineHandler = new Handler(new TimeIndicatorUpdater(this));
	private Handler refreshHandler = new Handler(new ControlRefreshCallback(this));
	
	ArrayList tagged = new ArrayList();
	
	public HorizontalEPGControl(final Context context) {
		super(context);
	}

	public HorizontalEPGControl(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalEPGControl(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	final void blink() {
		// Resetting and clearing first makes a repeated call restart the flash instead of stacking
		// animations.
		final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.flash_animation);
		animation.reset();
		nowLine.clearAnimation();
		nowLine.startAnimation(animation);
	}
	
	@Override
	public final void setActivity(Activity activity) {
		this.activity = activity;
		
		// Nothing loads unless the check is enabled. listener must be set beforehand because
		// onRefresh() is called on it, and tagged views from an earlier build are dropped.
		if (this.enabledCheck.isEnabled()) {
			this.tagged.clear();
			this.listener.onRefresh();
			this.density = getContext().getResources().getDisplayMetrics().density;
			final OtrSessionManager session = OtrSessionManager.create(activity);
			session.loadStations(activity, new ChannelLoadCallback(this, session));
			// Message what=1 after one second; pause() removes exactly this message code.
			this.nowLineHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}
	
	@Override
	public final void pause() {
		// Only pending now-line messages are removed here.
		this.nowLineHandler.removeMessages(1);
		this.paused = true;
	}

	static void collectTaggedViews(HorizontalEPGControl control, View view) {
		control.collectTagged(view);
	}

	/**
	 * This function is called once layout has been created to go through all the tagged
	 * elements (views which are currently hidden until scrolled within view)
	 * 
	 * @param view the view that is tagged, to begin with
	 */
	private void collectTagged(View view) {
		// The tag must equal the Integer 1, which ShowContainer sets on every show item. Other tag
		// types never match.
		if (view.getTag() != null && view.getTag().equals(1)) {
			this.tagged.add(view);
		}
		
		if (view instanceof ViewGroup) {
			final ViewGroup vg = (ViewGroup)view;
			final int len = vg.getChildCount();
			
			for (int i = 0; i < len; i++) {
				final View child = vg.getChildAt(i);
				// Depth-first, so tagged keeps the views in layout pre-order.
				collectTagged(child);				
			}
		}
	}

	/**
	 * Collects the show items of a container that has just been filled and updates their
	 * visibility.
	 */
	static void refreshContainer(HorizontalEPGControl control, ShowContainer container) {
		collectTaggedViews(control, container);
		control.refreshBounds();
	}

	/**
	 * Called once every station has answered.
	 */
	static void finishLoading(HorizontalEPGControl control) {
		postLayoutTask(control);
	}

	final void refresh() {
		postLayoutTask(this);
	}

	@Override
	public final void reload(Activity activity) {
		setActivity(activity);
	}

	// Runs the task on the main thread
	static void postLayoutTask(HorizontalEPGControl control) {
		// Posting to the main looper lets this be called from any thread.
		new Handler(Looper.getMainLooper()).post(new PostLayoutTask(control));
	}
	
	/**
	 * Given the bounds of displayed objects, this function toggles visibility based on
	 * visibility of the elements.
	 */
	final synchronized void refreshBounds() {
		final Rect bounds = new Rect();
		// The hit rect is read on the calling thread, while visibility is changed on the UI
		// thread.
		this.rowScroller.getHitRect(bounds);
		
		this.activity.runOnUiThread(new VisibilityToggleTask(this, bounds));
	}
	
	protected final void build() {
		removeAllViews();

		this.setHorizontalScrollBarEnabled(true);
		this.setVerticalScrollBarEnabled(true);
		
		// Must be set before any row is created, since row params read it. For example, density 2
		// gives 100 px.
		HorizontalEPGControl.rowHeight = (int)(50f * this.density);
		
		//Root overlay
		HudOverlay hudOverlay = new HudOverlay(getContext());
		
		//Full page scroll
		this.rowScroller = new BaseScroller(getContext());
		this.rowScroller.setListener(new ScrollRedrawListener(this));
		
		//Rows
		RowsOverlay rowsContainer = new RowsOverlay(getContext());
		
		StationRows stationRows = new StationRows(getContext());
		stationRows.setStations(stations);
		rowsContainer.addView(stationRows, StationRows.createParams());
		// Each row takes rowHeight plus its 2 dp bottom margin. The extra row covers the rowHeight
		// top margin of StationRows. For example, at density 1 with 10 stations: (50+2)*11 = 572
		// px.
		rowsContainer.addRowLines(this.columnWidth, (HorizontalEPGControl.rowHeight + (int)(this.density*2)) * (stations.size()+1));
		
		nowLine = new NowLine(getContext());
		rowsContainer.addView(nowLine, nowLine.createParams((HorizontalEPGControl.rowHeight + (int)(this.density*2)) * (stations.size()+1)));
		this.refreshHandler.sendEmptyMessageDelayed(1, 200);
		
		this.rowScroller.addView(rowsContainer, RowsOverlay.createParams());
		hudOverlay.addView(this.rowScroller, BaseScroller.createParams());
		
		//HUD
		this.stationTitles = new StationTitleScroller(getContext());
		this.stationTitles.setChannels(stations);
		hudOverlay.addView(this.stationTitles, StationTitleScroller.createLayoutParams());
		
		this.hourBar = new HourScroller(getContext());
		this.hourBar.populateHours(this.columnWidth);
		// Both the station titles and the hour bar must exist before linking.
		this.rowScroller.linkScrollers(this.stationTitles, this.hourBar);
		hudOverlay.addView(this.hourBar, new FrameLayout.LayoutParams(
			LayoutParams.FILL_PARENT,
			LayoutParams.WRAP_CONTENT
		));

		//One/only root object
		addView(hudOverlay, new FrameLayout.LayoutParams(
			LayoutParams.FILL_PARENT,
			LayoutParams.FILL_PARENT
		));
		
		// Blink the "now line" to show the current time
		blink();

	}
	
	/**
	 * Scroll the rows so that the current time comes into view.
	 */
	@Override
	public final void resetPosition() {
		final Calendar now = CalendarUtil.now();
		// Fractional minutes. For example, 14:30:30 gives 30.5, so hour becomes about 14.508.
		final float minute = now.get(Calendar.SECOND)/60f + now.get(Calendar.MINUTE);
		final float hour = now.get(Calendar.HOUR_OF_DAY)+minute/60f;
		// columnWidth is dp per hour, and 80 dp keeps the current time just inside the left edge.
		// For example, 14.5*400-80 = 5720 dp, which is 8580 px at density 1.5.
		rowScroller.scrollToX((int)((hour*columnWidth-80.0f)*density));
	}

	/**
	 * Set the handler used to collect essential information about EPG content.
	 *
	 * @param infoHandler a client-provided implementation of the EPGInfoHandler interface.
	 */
	@Override
	public final void setController(EPGInfoHandler infoHandler) {
		this.infoHandler = infoHandler;
	}

	/**
	 * A setter for a callback function to be called when EPG controls are supposed to move
	 * from one view to another.
	 * 
	 * @param listener An EPGEventListener instance to be called when the circumstances occur.
	 */
	@Override
	public final void setListener(EPGEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Set the date indicating which data is to be drawn on the view.
	 * 
	 * @param date time which the EPG represents.
	 */
	@Override
	public final void setDate(Calendar date) {
		this.currentDate = date;
	}

	/**
	 * Set whether UI updates are paused.
	 * 
	 * @param paused whether UI updates should stop.
	 */
	@Override
	public final void setLoading(boolean paused) {
		this.paused = paused;
	}
	
}
