package com.eltaza.otrapp.epgcontrol.horizontal.showitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltaza.otrapp.epg.EpgItem;

/**
 * Diese Klasse wird für ein TextView in einem EPG Programm genutzt, welches den Titel des Programms anzeigt.
 */
public class ShowTitle extends TextView {

    private float scale = 1f;   // DPi-Anpassung für Low und High Density Screens

    public ShowTitle(Context context) {
        super(context);
        this.initStyle();
    }

    public ShowTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initStyle();
    }

    public ShowTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initStyle();
    }

    /**
     * Skaliere den Wert nach Density des Displays.
     */
    private void initStyle() {
        this.scale = this.getContext().getResources().getDisplayMetrics().density;
        this.setTextColor(Color.WHITE);
        this.setTypeface(null, Typeface.BOLD);
        this.setSingleLine(true);
        // Long titles are cut to one line ending in an ellipsis instead of wrapping.
        this.setEllipsize(TextUtils.TruncateAt.END);
        // 7dp on both sides and 2dp at the bottom; at density 2 this is 14, 0, 14 and 4 pixels.
        this.setPadding((int) (7f * scale), 0, (int) (7f * scale), (int) (2f * scale));
        // Clickable, so it consumes its own taps; ShowLayout gives it the same listener as the
        // whole item.
        this.setClickable(true);
    }

    /**
     * Der Titel des Programms wird gesetzt.
     *
     * @param item EpgItem für das Erstellen der Layout Elemente.
     */
    public final void setTitle(final EpgItem item) {
        this.setText(item.getTitle());
    }

    /**
     * Die Layout Parameter werden gesetzt, damit das TextView Sub-Element des RelativeLayouts genutzt werden kann.
     *
     * @return Die LayoutParams für das RelativeLayout.
     */
    public static RelativeLayout.LayoutParams createLayoutParams() {
        final RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored bottom-left, below the times line that ShowExtras places top-left.
        par.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        par.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        return par;
    }
}
