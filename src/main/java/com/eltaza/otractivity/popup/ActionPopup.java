/*
 * Builds a popup menu of ActionItems on top of BasePopup and places it beside an anchor view. The
 * constructor inflates the layout and registers it as content; this must happen before addItem
 * inserts entry views and before showAtAnchor calls show(). Each entry gets an ActionClickListener
 * that carries its position and id, reads the item back through getItem and sets actionTaken,
 * which showAtAnchor resets on every show. Placement picks the side of the anchor with more room,
 * limits the scroll height when the content does not fit, points an arrow at the anchor's centre
 * and chooses an entry animation.
 */
package com.eltaza.otractivity.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltaza.otractivity.AnimStyles;
import com.eltaza.otractivity.Layouts;
import com.eltaza.otractivity.MenuIds;

import java.util.ArrayList;
import java.util.List;

public final class ActionPopup extends BasePopup implements PopupWindow.OnDismissListener {
	private ViewGroup itemContainer;
	private ImageView upArrow, downArrow;
	private ScrollView scrollView;
	/**
	 * Only assigned here, so the horizontal layouts and separators are the ones in use.
	 */
	private int orientation = LinearLayout.HORIZONTAL;
	/**
	 * childIndex counts every view added to itemContainer, separators included. itemCount counts
	 * only items, so it matches indexes in items.
	 */
	private int childIndex;
	private int itemCount;
	/**
	 * Stays 0 until the first showAtAnchor measures it; later shows reuse that first width.
	 */
	private int rootWidth = 0;

	private List<ActionItem> items;
	private LayoutInflater inflater;
	private View rootView;

	private DismissListener dismissListener;
	
	private int animStyle;
	boolean actionTaken;
	ActionListener listener;

	public final void setListener(ActionListener listener) {
		this.listener = listener;
	}

	public ActionPopup(Context context) {
		super(context);
		items = new ArrayList<ActionItem>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (orientation == LinearLayout.HORIZONTAL)
			inflateContent(Layouts.popupHorizontal);
		else
			inflateContent(Layouts.popupVertical);
		// 5: animation chosen from the anchor position
		animStyle = 5;
		itemCount = 0;
	}

	public final void addItem(ActionItem item) {
		items.add(item);

		String title = item.getTitle();
		Drawable icon = item.getIcon();

		View container;
		if (orientation == LinearLayout.HORIZONTAL)
			container = inflater.inflate(Layouts.actionItemHorizontal, null);
		else
			container = inflater.inflate(Layouts.actionItemVertical, null);

		ImageView img = (ImageView) container.findViewById(MenuIds.icon);
		TextView text = (TextView) container.findViewById(MenuIds.title);
		if(icon != null)
			img.setImageDrawable(icon);
		else
			img.setVisibility(View.GONE);

		if(title != null)
			text.setText(title);
		else
			text.setVisibility(View.GONE);

		// The position is the item's index in items, not its child index. The third item has
		// position 2 but sits at child index 4, after item, separator, item, separator.
		final int position = itemCount;
		int actionId = item.getId();
		container.setOnClickListener(new ActionClickListener(this, position, actionId));
		container.setFocusable(true);
		container.setClickable(true);

		// Separators go only between items, never before the first one.
		if (orientation == LinearLayout.HORIZONTAL && itemCount != 0) {
			View separator = inflater.inflate(Layouts.separator, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			separator.setLayoutParams(params);
			separator.setPadding(5, 0, 5, 0);
			itemContainer.addView(separator, childIndex);
			childIndex++;
		}

		itemContainer.addView(container, childIndex);

		itemCount++;
		childIndex++;
	}

	public final void showAtAnchor(View anchorView) {
		// show() must run first: it throws if no content was set, and it applies size, focus and
		// outside-touch settings before positioning.
		show();
		actionTaken = false;

		int[] anchorLocation = new int[2];
		anchorView.getLocationOnScreen(anchorLocation);
		Rect anchorRect = new Rect(anchorLocation[0], anchorLocation[1], anchorLocation[0] + anchorView.getWidth(), anchorLocation[1] + anchorView.getHeight());

		rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootHeight = rootView.getMeasuredHeight();
		if (rootWidth == 0)
			rootWidth = rootView.getMeasuredWidth();
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		int xPos;
		// If the popup would pass the right edge, it is right-aligned with the anchor and clamped
		// at 0. For example, screen 480, anchor left 400, anchor width 60 and popup width 200 give
		// xPos 260, so the popup ends at 460, level with the anchor's right edge. Otherwise a
		// wider anchor centres the popup and a narrower one left-aligns it.
		if (anchorRect.left + rootWidth > screenWidth) {
			xPos = anchorRect.left - (rootWidth - anchorView.getWidth());
			xPos = (xPos < 0) ? 0 : xPos;

		} else {
			if (anchorView.getWidth() > rootWidth)
				xPos = anchorRect.centerX() - (rootWidth / 2);
			else
				xPos = anchorRect.left;

		}

		int dyTop = anchorRect.top;
		int dyBottom = screenHeight - anchorRect.bottom;
		// The popup takes whichever side of the anchor has more room; a tie places it below.
		boolean onTop = dyTop > dyBottom;

		int yPos;
		if (onTop) {
			// Content taller than the room above pins the popup 15 pixels from the top. The scroll
			// view is then limited to the room above minus the anchor's height.
			if (rootHeight > dyTop) {
				yPos = 15;
				int height = dyTop - anchorView.getHeight();
				ViewGroup.LayoutParams params = scrollView.getLayoutParams();
				params.height = height;
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			yPos = anchorRect.bottom;

			// Below the anchor, the scroll view is capped at the room left under it.
			if (rootHeight > dyBottom) {
				ViewGroup.LayoutParams params = scrollView.getLayoutParams();
				params.height = dyBottom;
			}
		}

		int arrowPos = onTop ? MenuIds.arrowDown : MenuIds.arrowUp;

		ImageView showArrow = (arrowPos == MenuIds.arrowUp) ? upArrow : downArrow;
		ImageView hideArrow = (arrowPos == MenuIds.arrowUp) ? downArrow : upArrow;

		int arrowWidth = upArrow.getMeasuredWidth();

		showArrow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)showArrow.getLayoutParams();
		// Places the arrow's centre over the anchor's centre, measured from the popup's left edge:
		// anchor centre 430, xPos 260 and arrow width 20 give a margin of 160. Both arrows use the
		// up arrow's measured width.
		param.leftMargin = (anchorRect.centerX() - xPos) - arrowWidth / 2;
		hideArrow.setVisibility(View.INVISIBLE);

		int arrowLeft = (anchorRect.centerX() - upArrow.getMeasuredWidth() / 2);

		// Each case uses the BOTTOM style when the popup sits above the anchor. In case 5,
		// arrowLeft is the arrow's screen x; with screen width 480, up to 120 grows from the left,
		// 121 to 359 from the centre, and 360 or more from the right.
		switch (animStyle) {
		case 1:
			popupWindow.setAnimationStyle((onTop) ? AnimStyles.ANIM_GROW_FROM_LEFT_BOTTOM : AnimStyles.ANIM_GROW_FROM_LEFT_TOP);
            break;

		case 2:
			popupWindow.setAnimationStyle((onTop) ? AnimStyles.ANIM_GROW_FROM_RIGHT_BOTTOM : AnimStyles.ANIM_GROW_FROM_RIGHT_TOP);
			break;

		case 3:
			popupWindow.setAnimationStyle((onTop) ? AnimStyles.ANIM_GROW_FROM_CENTER_BOTTOM : AnimStyles.ANIM_GROW_FROM_CENTER_TOP);
			break;

		case 4:
			popupWindow.setAnimationStyle((onTop) ? AnimStyles.ANIM_REFLECT_BOTTOM : AnimStyles.ANIM_REFLECT_TOP);
			break;

		case 5:
			// left, middle or right part of the screen
			if (arrowLeft <= screenWidth / 4)
				popupWindow.setAnimationStyle((onTop) ? AnimStyles.ANIM_GROW_FROM_LEFT_BOTTOM : AnimStyles.ANIM_GROW_FROM_LEFT_TOP);
			else if (arrowLeft > screenWidth / 4 && arrowLeft < screenWidth / 4 * 3)
				popupWindow.setAnimationStyle((onTop) ? AnimStyles.ANIM_GROW_FROM_CENTER_BOTTOM : AnimStyles.ANIM_GROW_FROM_CENTER_TOP);
			else
				popupWindow.setAnimationStyle((onTop) ? AnimStyles.ANIM_GROW_FROM_RIGHT_BOTTOM : AnimStyles.ANIM_GROW_FROM_RIGHT_TOP);
			break;
		}
		// xPos and yPos are measured from the top-left, since no gravity is applied.
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * Finds the item container, both arrows and the scroll view by id, then passes the root to
	 * setContentView. addItem and showAtAnchor use these references.
	 */
	private void inflateContent(int layoutId) {
		rootView = (ViewGroup) inflater.inflate(layoutId, null);
		itemContainer = (ViewGroup) rootView.findViewById(MenuIds.itemContainer);
		downArrow = (ImageView) rootView.findViewById(MenuIds.arrowDown);
		upArrow = (ImageView) rootView.findViewById(MenuIds.arrowUp);
		scrollView = (ScrollView) rootView.findViewById(MenuIds.scroller);

		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		setContentView(rootView);
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside items.
	 */
	public final ActionItem getItem(int index) {
		return items.get(index);
	}

	@Override
	public final void onDismiss() {
		if (!actionTaken && dismissListener != null) {
			// DismissListener declares no callback
			DismissListener current = dismissListener;
		}
	}
}
