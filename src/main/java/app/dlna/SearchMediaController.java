/*
 * Extends the platform MediaController with a Search button, which is placed on the controller bar
 * when the anchor view is set.
 */
package app.dlna;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.MediaController;

public final class SearchMediaController extends MediaController {

    private Button searchButton;

    public SearchMediaController(Context context) {
        super(context);
        this.searchButton = new Button(context);
    }

    @Override
    public final void setAnchorView(View view) {
        super.setAnchorView(view);

        this.searchButton.setText("Search");

        // LayoutParams resolves to the FrameLayout type that MediaController inherits, which is
        // why a gravity of RIGHT pins the button to the right edge.
        LayoutParams frameParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.RIGHT;

        addView(this.searchButton, frameParams);
    }

    // Kept visible: hiding is disabled.
    @Override
    public final void hide() {
    }
}
