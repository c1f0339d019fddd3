/*
 * Scrolls one child freely along both axes. Measurement leaves the child unconstrained. Drags
 * become scrollBy calls and fast releases become OverScroller flings. scrollTo clamps every
 * position to the child's size, and each change is reported to the registered ScrollListener.
 */
package com.eltaza.otrapp.epgcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * A frame layout with one child that scrolls in both directions, by drag and by fling.
 */
public class TwoDScrollView extends FrameLayout {
    private OverScroller scroller;
    private VelocityTracker velocityTracker = null;
    private float lastX;
    private float lastY;
    private boolean dragging = false;
    private int touchSlop;
    private int minimumVelocity;
    private int maximumVelocity;
    private ScrollListener scrollViewListener = null;

    public TwoDScrollView(Context context) {
        super(context);
        init();
    }

    public TwoDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TwoDScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called by every constructor, so each way of inflating the view gets the scroller and the
     * device's touch thresholds.
     */
    private void init() {
        scroller = new OverScroller(getContext());
        setFocusable(true);
        setWillNotDraw(false);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setScrollViewListener(ScrollListener listener) {
        this.scrollViewListener = listener;
    }

    /**
     * Scrolls horizontally to x, keeping the vertical position.
     */
    public void scrollToX(int x) {
        scrollTo(x, getScrollY());
    }

    /**
     * Child width minus the inner width, never below zero. For example, a 1000 px child in a 400
     * px view with 10 px padding on each side gives 1000 - 380 = 620.
     */
    private int getMaxScrollX() {
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private int getMaxScrollY() {
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scrollBy and flings, passes through here. With a maximum of 620,
        // an x of -5 becomes 0 and an x of 700 becomes 620.
        super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), Math.max(0, Math.min(y, getMaxScrollY())));
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Measuring with UNSPECIFIED lets the child grow larger than this view in both directions,
        // which is what makes scrolling possible.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        child.measure(MeasureSpec.makeMeasureSpec(lp.leftMargin + lp.rightMargin, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(lp.topMargin + lp.bottomMargin, MeasureSpec.UNSPECIFIED));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                // A touch during a running fling is taken at once, so it can stop the fling.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Past the slop in either axis the gesture becomes a drag. lastX and lastY are not
                // updated here, so the first scroll afterwards covers the whole distance from the
                // down point.
                if (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Created lazily and recycled on up or cancel, so each gesture starts with fresh velocity
        // data.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are old minus new. A finger moving left by 30 px gives dx = 30, which
                // raises scrollX by 30 so the content follows the finger.
                int dx = (int) (lastX - ev.getX());
                int dy = (int) (lastY - ev.getY());
                lastX = ev.getX();
                lastY = ev.getY();
                scrollBy(dx, dy);
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int vx = (int) velocityTracker.getXVelocity();
                int vy = (int) velocityTracker.getYVelocity();
                if (Math.abs(vx) > minimumVelocity || Math.abs(vy) > minimumVelocity) {
                    // Velocities are negated for the same reason dx is reversed, and the fling is
                    // bounded by 0 and the maximum scroll on each axis.
                    scroller.fling(getScrollX(), getScrollY(), -vx, -vy, 0, getMaxScrollX(), 0, getMaxScrollY());
                    // The invalidate makes the view call computeScroll, which steps the fling.
                    postInvalidate();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Also reached from up, so both ways a gesture can end release the tracker.
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Positions go through the clamping scrollTo, and postInvalidate keeps requesting
            // frames until the scroller reports it is done.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrolled(x, y, oldx, oldy);
        }
    }
}
