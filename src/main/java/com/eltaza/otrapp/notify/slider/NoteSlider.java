package com.eltaza.otrapp.notify.slider;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.eltaza.fernsehfee.plugin.R;

import java.util.ArrayList;

/**
 * Panel that slides in at the bottom right of a RelativeLayout parent. It lists the added items
 * plus a close item whose label counts down once per second, and it hides itself when the count
 * reaches zero.
 */
public class NoteSlider extends LinearLayout {
	@SuppressWarnings("deprecation")
	ListView listView = null;
	private ArrayList<SliderItem> items = new ArrayList<SliderItem>();
	DefaultSliderItem closeItem = null;
	
	/**
	 * Countdown length in seconds, so the slider stays open for about ten seconds without
	 * interaction.
	 */
	private final int initialCountdown = 10;
	int countdown = initialCountdown;
	/**
	 * What-code 1 is the once-per-second countdown tick, handled by CountdownCallback.
	 */
	Handler handler = new Handler(new CountdownCallback(this));
	
	/**
	 * Scales the dp sizes used below. For example, at density 2.0 the 200 dp width becomes 400 px.
	 */
	float density = 1;
	
	/***
	 * Slider, which contains text and actions for different usages
	 * Constructor
	 * 
	 * @param context the Activity
	 */
	public NoteSlider(Context context) {
		super(context);
		initView();
	}
	/**
	 * Constructor for XML
	 * 
	 * @param context the Activity
	 * @param attrs the Layout in XML
	 */
	public NoteSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	/**
	 * Constructor for XML with style
	 * 
	 * @param context the Activity
	 * @param attrs the Layout in XML
	 * @param defStyle a style
	 */
	public NoteSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		initView();
	}

	/**
	 * creating the view, initialize density values, setting visibility
	 */
	 private void initView() {
		 density = getContext()
                 .getResources()
                 .getDisplayMetrics()
                 .density;
		 
	     // Starts hidden; only show() makes it visible.
	     setVisibility(View.GONE);
	 }
	 
	 /**
	  * showing the slider with animation
	  */
	 public final void show() {
		 setVisibility(View.VISIBLE);
		 bringToFront();
		 // Slides in from one parent width to the right into its final place; hide() runs the
		 // reverse.
		 Animation animation = new TranslateAnimation(
				 TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
				 TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				 TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				 TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		 animation.setDuration(500);
		 animation.setInterpolator(new AccelerateInterpolator());
		 // The value set last wins, so the slide lasts 1000 ms.
		 animation.setDuration(1000);
		 animation.setAnimationListener(new SlideAnimationListener(this));
		 startAnimation(animation);
		 
		 // The first tick comes one second after showing, and each tick schedules the next until
		 // the count reaches zero.
		 handler.sendEmptyMessageDelayed(1, 1000);
	 }
	 
	 /**
	  * hiding the slider with animation
	  */
	 public final void hide() {
		 bringToFront();
		 Animation animation = new TranslateAnimation(
				 TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				 TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
				 TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				 TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		 animation.setDuration(500);
		 animation.setInterpolator(new AccelerateInterpolator());
		 animation.setDuration(1000);
		 animation.setAnimationListener(new HideAnimationListener(this));
		 startAnimation(animation);
		 
		 // Resets the count for the next show() and drops the pending tick, so a hidden slider
		 // stops counting.
		 countdown = initialCountdown;
		 handler.removeMessages(1);
	 }

	 /**
	  * clear every element from the view
	  */
	 public final void clear() {
		 // This also removes the close item; it is re-added right after so the list always keeps
		 // one.
		 items.clear();
		 createCloseItem();
	 }
	 
	 /**
	  * stop the countdown and show the close item without timeout
	  */
	 public final void dismiss() {
		 // Needs closeItem and listView, so it only works after onAttachedToWindow.
		 handler.removeMessages(1);
		 closeItem.setText(getContext().getString(R.string.close));
		 updateLayout();
	 }
	 
	 private void createCloseItem() {
		 // The label shows the current count, e.g. "(10)". CountdownCallback rewrites it on each
		 // tick.
		 closeItem = new DefaultSliderItem(getContext().getString(R.string.close) + " (" + countdown + ")", new HideAction(this), null);
		 addItem(closeItem);
	 }
	 
	 /**
	  * add a SliderItem (Text or Icon, Action or Intent, if you want)
	  * 
	  * @param item the SliderItem
	  */
	 public final void addItem(SliderItem item) {
		 items.add(item);
		 // updateLayout uses listView, which exists only once the view is attached to a window;
		 // before that the item waits in the list that the adapter is then given.
		 if (listView != null) updateLayout();
	 }
	 
	 public final int getCount()
	 {
		 return items.size();
	 }
	 
	 /**
	  * update the layout to new content
	  */
	 @SuppressWarnings("deprecation")
	private void updateLayout() {
         ((NoteAdapter)listView.getAdapter()).notifyDataSetChanged();
        
         // Calculate width and height of the list to avoid a scroll bar
         LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams((int) (200 * density), (int) (40 * items.size() * density));
         // The height is 40 dp per item. For example, 3 items at density 1.5 give 180 px.
         listView.setLayoutParams(listParams);
	 }
	 
     @SuppressWarnings("deprecation")
	@Override
     protected void onAttachedToWindow() {
         super.onAttachedToWindow();
         
         // Set the gravity in the RelativeLayout
         RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
         // The cast requires the parent to be a RelativeLayout.
         params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
         params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
         setLayoutParams(params);
                
         // create the background with rounded corners
         setBackgroundResource(R.drawable.corner);
         
         // the width and height of the list
         LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (200 * density), (int) (40 * density));
         
         // List Adapter with the slider items
         listView = new ListView(getContext());
         // The adapter must be set before createCloseItem, because addItem notifies it through
         // updateLayout.
         listView.setAdapter(new NoteAdapter(getContext(), this, items));
         createCloseItem();

         // The starting height of 40 dp fits the single close row until updateLayout resizes the
         // list.
         addView(listView, layoutParams);
     }
}
