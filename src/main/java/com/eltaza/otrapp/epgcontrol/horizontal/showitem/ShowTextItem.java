/*
 * Single-TextView variant of a show cell that shows only the title. bind styles the view, sets the
 * text and derives hours; createLayoutParams turns hours into the pixel width, so bind has to run
 * first. Shows shorter than five minutes are made invisible and get no click listener; for shows
 * ending after maxDate, the part after maxDate is not counted.
 */
package com.eltaza.otrapp.epgcontrol.horizontal.showitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.epgcontrol.EPGInfoHandler;

public final class ShowTextItem extends TextView implements ShowItem {

    private float scale = 1f;
    private float hours = 0.0f;
    /**
     * End of the displayed period in epoch milliseconds, compared with item.getEnd().
     */
    private long maxDate = 0;

    public ShowTextItem(final Context context, final long maxDate) {
        super(context);

        this.scale = this.getContext().getResources().getDisplayMetrics().density;
        this.maxDate = maxDate;
    }

    @Override
    public final void bind(final EpgItem item, final EPGInfoHandler listener) {

        final int padding = (int) (2f * this.scale);  // 2dp
        this.setBackgroundColor(Color.argb(255, 255, 180, 0));
        // Replaces the plain color set on the line before, so the drawable is what ends up
        // visible.
        this.setBackgroundResource(R.drawable.itembg);
        this.setPadding(padding, padding, padding, padding);
        this.setClickable(true);

        // Nichts zeichnen falls das Programm kleiner als 5 Minuten ist
        final long timeDiffSeconds = (item.getEnd() - item.getBegin()) / 1000;
        // Set before the length check, so even a hidden short show still takes up width: a 4
        // minute show gives 240 s and hours of about 0.067.
        this.hours = (float) timeDiffSeconds / 3600.0f;
        // timeDiffSeconds is truncated by integer division, so a show of 299.9 seconds counts as
        // 299 and is hidden.
        if (timeDiffSeconds < 300) {
            this.setVisibility(INVISIBLE);

        } else {
            if (item.getEnd() > this.maxDate) {
                // Den Anteil nach maxDate von der Dauer abziehen

                final float beyond = ((float) (item.getEnd() - this.maxDate)) / 1000.0f;
                // Example: a show from 20:00 to 21:00 with maxDate 20:45 leaves hours at 0.75.
                this.hours -= beyond / 3600.0f;
            }

            this.setTextColor(Color.WHITE);
            this.setTypeface(null, Typeface.BOLD);
            this.setSingleLine(true);

            this.setEllipsize(TextUtils.TruncateAt.END);
            // Overrides the uniform 2dp padding from the start of bind with 7dp left and right and
            // no vertical padding.
            this.setPadding((int) (7f * this.scale), (int) (0f * this.scale), (int) (7f * this.scale), (int) (0f * this.scale));
            this.setClickable(true);

            this.setTextSize(20.0f * this.scale);
            this.setText(item.getTitle());
            this.setGravity(Gravity.CENTER_VERTICAL);

            // In jedem Element wird das Callback gebraucht, um eine Auswahl zu finden
            final ShowTextClickListener outerListener = new ShowTextClickListener(this, listener, item);
            // Only the visible branch gets a listener, so taps on a hidden short show do nothing
            // here.
            this.setOnClickListener(outerListener);
        }
    }

    @Override
    public final RelativeLayout.LayoutParams createLayoutParams(final int left, final int columnWidth) {
        // Width is hours times columnWidth times density, truncated: 0.75 h, columnWidth 200 and
        // density 1.5 give 225 pixels.
        final RelativeLayout.LayoutParams par =
                new RelativeLayout.LayoutParams((int) (this.hours * columnWidth * this.scale), RelativeLayout.LayoutParams.MATCH_PARENT);

        par.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        par.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        // left is used as given, while the width above is scaled by density.
        par.leftMargin = left;
        return par;
    }
}
