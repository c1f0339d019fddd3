/*
 * Appends one line to a TextView. TextViewLogReporter posts it through runOnUiThread because the
 * view may only be changed on the UI thread.
 */
package com.eltaza.fernsehfee.plugin;

import android.widget.TextView;

final class AppendTextViewLogRunnable
        implements Runnable {
    private final TextView view;
    private final String text;

    AppendTextViewLogRunnable(TextViewLogReporter parent, TextView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public final void run() {
        // A newline always goes first, so after two messages on an empty view the text is a
        // newline, the first message, a newline and the second message.
        this.view.setText(this.view.getText() + "\n" + this.text);
    }
}
