/*
 * Re-exports the picker's layout ids from the plugin's R class as constants, so picker classes
 * import ViewIds rather than that R class.
 */
package com.jalvoza.filepicker;

import com.eltaza.fernsehfee.plugin.R;

/**
 * View ids of the picker layouts.
 */
public final class ViewIds {
	public static final int parentButton = R.id.parentButton;
	public static final int useButton = R.id.useButton;
	public static final int cancelButton = R.id.cancelButton;
	public static final int fileListFragment = R.id.fileListFragment;
	public static final int fileName = R.id.fileName;
}
