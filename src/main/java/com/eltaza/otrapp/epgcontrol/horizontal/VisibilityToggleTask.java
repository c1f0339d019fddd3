/*
 * Runnable that goes through the control's tagged views, makes each one visible if part of it is
 * on screen and invisible otherwise, and then shows the two counts in a toast.
 */
package com.eltaza.otrapp.epgcontrol.horizontal;

import android.graphics.Rect;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

final class VisibilityToggleTask
    implements Runnable
{
    final HorizontalEPGControl control;
    /**
     * One scratch Rect is reused for every view; getLocalVisibleRect overwrites it, so its earlier
     * contents do not matter.
     */
    private final Rect visibleRect;

    VisibilityToggleTask(HorizontalEPGControl control, Rect visibleRect)
    {
        this.control = control;
        this.visibleRect = visibleRect;
    }

    @Override
    public final void run()
    {
        int visibleCount = 0;
        int invisibleCount = 0;

        for (View v : (ArrayList<View>) control.tagged)
            if (v.getLocalVisibleRect(visibleRect))
            {
                visibleCount++;
                v.setVisibility(View.VISIBLE);
            }
            else
            {
                invisibleCount++;
                v.setVisibility(View.INVISIBLE);
            }
        Toast.makeText(control.getContext(), ("visible views: "+visibleCount+", invisible views: "+invisibleCount), Toast.LENGTH_SHORT).show();
    }
}
