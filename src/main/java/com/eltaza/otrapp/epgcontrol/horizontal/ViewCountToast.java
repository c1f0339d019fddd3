/*
 * Runnable that, when run, shows a short toast giving the number of views in the control's tagged
 * list.
 */
package com.eltaza.otrapp.epgcontrol.horizontal;

import android.widget.Toast;

final class ViewCountToast
    implements Runnable
{
    final HorizontalEPGControl control;

    ViewCountToast(HorizontalEPGControl control)
    {
        this.control = control;
    }

    @Override
    public final void run()
    {
        Toast.makeText(control.getContext(), ("Total views: " + control.tagged.size()), Toast.LENGTH_SHORT).show();
    }
}
