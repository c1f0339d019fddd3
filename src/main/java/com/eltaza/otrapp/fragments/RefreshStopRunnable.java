/*
 * Stops the refresh action's spinning view in the recordings fragment's menu by clearing its
 * animation and then removing its action view.
 */
package com.eltaza.otrapp.fragments;

import com.actionbarsherlock.view.MenuItem;
import com.eltaza.fernsehfee.plugin.R;

final class RefreshStopRunnable implements Runnable {
    final RecordingsFragment fragment;

    RefreshStopRunnable(RecordingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MenuItem item = fragment.menu.findItem(R.id.menu_refresh);
        // A missing item or action view throws a NullPointerException, which is ignored. If the
        // item is missing, the null check below then skips setActionView.
        try {
            item.getActionView().clearAnimation();
        } catch (NullPointerException e) {
        }
        if (item != null) {
            item.setActionView(null);
        }
    }
}
