/*
 * Builds the plug-in's not-enough-points listener from either a cost dialog or an order
 * confirmation listener; both constructors just hand NotEnoughPointsListener the activity they
 * lead to.
 */
package com.eltaza.fernsehfee.plugin;

import com.eltaza.otrapp.dialogs.NotEnoughPointsListener;

/**
 * Purchase button of the plug-in's not-enough-points dialog: the app's, which grants no points.
 */
final class PointsDialogListener extends NotEnoughPointsListener {

	PointsDialogListener(CostDialogGeneral dialog) {
		super(dialog.activity);
	}

	PointsDialogListener(OrderConfirmListener listener) {
		super(listener.owner.activity);
	}
}
