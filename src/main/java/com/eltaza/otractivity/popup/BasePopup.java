/*
 * Wraps a PopupWindow. The constructor creates the window with DismissTouchListener as its touch
 * interceptor and gets the WindowManager that subclasses use for the screen size. Subclasses must
 * call setContentView before show(), which applies the background, wrap-content size and touch
 * flags. Outside touches are enabled so they reach DismissTouchListener as ACTION_OUTSIDE.
 */
package com.eltaza.otractivity.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopup {
	protected Context context;
    protected PopupWindow popupWindow;
    protected WindowManager windowManager;
    protected View contentView;
    /**
     * While this is null, show() uses an empty BitmapDrawable instead.
     */
    protected Drawable background = null;

    public BasePopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setTouchInterceptor(new DismissTouchListener(this));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected void onDismiss() {}

    protected final void show() {
    	if (contentView == null)
            throw new IllegalStateException("setContentView was not called with a view to display.");
        if (background == null)
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        else
            popupWindow.setBackgroundDrawable(background);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    public final void setContentView(View view) {
        contentView = view;
        popupWindow.setContentView(view);
    }

	public final void dismiss() {
        popupWindow.dismiss();
    }
}
