package com.eltaza.otrapp.epgcontrol.horizontal.showitem;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.epgcontrol.EPGInfoHandler;

/*
 * Diese Klasse bildet ein Programm im EPG ab.
 * Ist das Programm mindestens 5 Minuten lang,
 * so wird für den Programmtitel, die Zeit des Programms und die Bewertung des Programms
 * je ein eigenes Element erzeugt und hinzugefügt.
 *
 * Die Klasse hat die Aufgabe die Layout Parameter zu setzen.
 */
public final class ShowLayout extends RelativeLayout implements ShowItem {

    private float scale = 1f;
    private float hours = 0.0f;
    private long maxDate = 0;

    /**
     * Konstruktor fuer ein EPG Programm im EpgControl
     *
     * @param context   Context
     * @param maxDate   Ende des angezeigten Zeitraums
     */
    public ShowLayout(final Context context, final long maxDate) {
        super(context);

        this.scale = this.getContext().getResources().getDisplayMetrics().density;
        this.maxDate = maxDate;
    }

    /**
     * @param item     Das EPG Programm aus den EPG Daten
     * @param listener Listener fuer Klicks auf das Programm
     */
    @Override
    public final void bind(final EpgItem item, final EPGInfoHandler listener) {

        final int padding = (int) (2f * this.scale);  // 2dp
        this.setBackgroundColor(Color.argb(255, 255, 180, 0));
        this.setBackgroundResource(R.drawable.itembg);
        this.setPadding(padding, padding, padding, padding);
        this.setClickable(true);

        // Nichts zeichnen falls das Programm kleiner als 5 Minuten ist
        final long timeDiffSeconds = (item.getEnd() - item.getBegin()) / 1000;
        this.hours = (float) timeDiffSeconds / 3600.0f;
        // Integer division truncates, so 299.9 seconds counts as 299, and negative durations also
        // land here. INVISIBLE, unlike GONE, still lets createLayoutParams give the item its width
        // from hours.
        if (timeDiffSeconds < 300) {
            this.setVisibility(INVISIBLE);
        } else {
            if (item.getEnd() > this.maxDate) {
                // Den Anteil nach maxDate von der Dauer abziehen

                final float beyond = ((float) (item.getEnd() - this.maxDate)) / 1000.0f;
                // Example: a show from 20:00 to 22:00 with maxDate 21:30 gives beyond = 1800
                // seconds, so hours drops from 2.0 to 1.5.
                this.hours -= beyond / 3600.0f;
            }

            // Title
            final ShowTitle tv = new ShowTitle(this.getContext());
            // Every call of bind adds three new children; earlier ones are not removed.
            tv.setTitle(item);
            this.addView(tv, ShowTitle.createLayoutParams());

            // Times
            final ShowExtras tvExtra = new ShowExtras(this.getContext());
            tvExtra.setTimes(item);
            this.addView(tvExtra, ShowExtras.createLayoutParams());

            // Rating
            final ShowRating ratingExtra = new ShowRating(this.getContext());
            ratingExtra.setRating(item);
            this.addView(ratingExtra, ShowRating.createLayoutParams());

            final ShowClickListener outerListener = new ShowClickListener(this, listener, item);

            // In jedem Element wird das Callback gebraucht, um eine Auswahl zu finden
            this.setOnClickListener(outerListener);
            // The children are clickable and would swallow taps, so each gets the same listener as
            // the layout.
            tv.setOnClickListener(outerListener);
            tvExtra.setOnClickListener(outerListener);
            ratingExtra.setOnClickListener(outerListener);
        }
    }

    @Override
    public final LayoutParams createLayoutParams(final int left, final int columnWidth) {
        // Width in pixels is hours times columnWidth times density, truncated: 1.5 h, width 200 and
        // density 2 give 600. A result of -1 or -2 would be read as MATCH_PARENT or WRAP_CONTENT.
        final RelativeLayout.LayoutParams par =
                new RelativeLayout.LayoutParams((int) (this.hours * columnWidth * this.scale), LayoutParams.MATCH_PARENT);

        par.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        par.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        par.leftMargin = left;
        return par;
    }
}
