/*
 * Stops the spinning refresh item in the fragment's menu: it clears the animation of the item's
 * action view and then removes that view.
 */
package com.eltaza.otrapp.fragments;

import com.actionbarsherlock.view.MenuItem;
import com.eltaza.fernsehfee.plugin.R;

final class RefreshMenuStopTask implements Runnable {
    final EPGFragment fragment;

    RefreshMenuStopTask(EPGFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MenuItem refresh = this.fragment.menu.findItem(R.id.menu_refresh);
        // A missing item or an absent action view throws here, and the exception is ignored.
        try {
            refresh.getActionView().clearAnimation();
        } catch (NullPointerException e) {
        }
        if (refresh != null) {
            refresh.setActionView(null);
        }
    }
}
