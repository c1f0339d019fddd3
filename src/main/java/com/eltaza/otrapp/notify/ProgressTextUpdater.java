/*
 * Rewrites the owner's notification title as the downloading text followed by the number in
 * parentheses, for example "(42)" for 42, then re-posts it under NOTIFY_ID.
 */
package com.eltaza.otrapp.notify;

import com.eltaza.fernsehfee.plugin.R;

final class ProgressTextUpdater implements Runnable {
    private final int progress;
    final NotificationHelper owner;

    ProgressTextUpdater(NotificationHelper owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public final void run() {
        owner.notification.contentView.setTextViewText(R.id.title, owner.context.getString(R.string.downloading) + "(" + progress + ")");
        owner.notificationManager.notify(NotificationHelper.NOTIFY_ID, owner.notification);
    }
}
