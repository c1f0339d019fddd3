/*
 * Holds fixed layout resource IDs used to inflate picker screens and rows.
 */
package com.jalvoza.filepicker;

public final class LayoutIds {
	public static final int filePickerLayout = 2130903084;
	public static final int fileItemLayout = 2130903085;
}
