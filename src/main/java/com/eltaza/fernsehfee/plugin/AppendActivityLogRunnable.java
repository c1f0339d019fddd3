/*
 * Appends one line to a TextView. It is posted through runOnUiThread because the view may only be
 * changed on the UI thread.
 */
package com.eltaza.fernsehfee.plugin;

import android.widget.TextView;

final class AppendActivityLogRunnable
        implements Runnable {
    private final TextView view;
    private final String text;

    AppendActivityLogRunnable(ActivityLogReporter reporter, TextView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public final void run() {
        // A newline always goes before the text, so an empty view holding no text becomes a
        // newline followed by the message.
        this.view.setText(this.view.getText() + "\n" + this.text);
    }
}
