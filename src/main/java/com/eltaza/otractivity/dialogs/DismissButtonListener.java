/*
 * Ignores which button was pressed, so a single instance can serve positive, negative and neutral
 * buttons.
 */
package com.eltaza.otractivity.dialogs;

import android.content.DialogInterface;

/**
 * Dismisses the dialog when one of its buttons is clicked.
 */
final class DismissButtonListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		dialog.dismiss();
	}
}
