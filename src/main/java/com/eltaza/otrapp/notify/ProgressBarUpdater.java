/*
 * Sets the owner's progress bar to a fixed value on the 0..10000 scale and re-posts the shared
 * notification under NOTIFY_ID; the owner's notification must already be set.
 */
package com.eltaza.otrapp.notify;

import com.eltaza.fernsehfee.plugin.R;

final class ProgressBarUpdater implements Runnable {
    private final int progress;
    final NotificationHelper owner;

    ProgressBarUpdater(NotificationHelper owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public final void run() {
        owner.notification.contentView.setProgressBar(R.id.progress, 10000, progress, false);
        owner.notificationManager.notify(NotificationHelper.NOTIFY_ID, owner.notification);
    }
}
