/*
 * Popup entry holding an id, a title, an icon and a selection flag, with no setters. The icon is
 * never assigned anything but null, so addItem hides its image. The no-argument constructor gives
 * id -1 and no title.
 */
package com.eltaza.otractivity.popup;

import android.graphics.drawable.Drawable;

public final class ActionItem {
	private Drawable icon;
	private String title;
	private int id;

	private boolean selected;

	public ActionItem() {
		this(-1, null);
	}

	// the byte argument is ignored
	public ActionItem(int actionId, String title, byte ignored) {
		this(actionId, title);
	}

	private ActionItem(int actionId, String title) {
		id = -1;
		this.title = title;
		icon = null;
		id = actionId;
	}

	public final String getTitle() {
		return title;
	}

	public final Drawable getIcon() {
		return icon;
	}

	public final int getId() {
		return id;
	}

	public final boolean isSelected() {
		return selected;
	}
}
