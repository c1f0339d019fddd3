package com.eltaza.otrapp.epgcontrol.horizontal.showitem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltaza.otrapp.epg.EpgItem;

/**
 * Diese Klasse wird für ein TextView in einem EPG Programm genutzt, welches die Zeiten des Programms anzeigt.
 */
public class ShowExtras extends TextView {

    private float scale = 1f;   // DPi-Anpassung für Low und High Density Screens

    public ShowExtras(Context context) {
        super(context);
        this.initStyle();
    }

    public ShowExtras(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initStyle();
    }

    public ShowExtras(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.initStyle();
    }

    private void initStyle() {
        this.scale = this.getContext().getResources().getDisplayMetrics().density;

        this.setTextColor(Color.LTGRAY);
        this.setSingleLine(true);
        this.setEllipsize(TextUtils.TruncateAt.END);
        // Right padding is 60dp against 7dp on the left, so the ellipsized times stop short of the
        // rating image that ShowRating aligns top-right. At density 1.5 this gives 10, 3 and 90
        // pixels.
        this.setPadding((int) (7f * scale), (int) (2f * scale), (int) (60f * scale), 0);
        this.setClickable(true);
    }

    /**
     * Die Zeiten eines Programms werden gesetzt. Daraus wird der Text erzeugt, der in TextView angezeigt werden soll.
     *
     * @param item EpgItem zur Initialisierung des TextViews
     */
    public final void setTimes(final EpgItem item) {
        // Both ends use the 24-hour "kk:mm" pattern, giving text such as "20:15 - 21:45".
        final String offsetStart = DateFormat.format("kk:mm", item.getBegin()).toString();
        final String offsetEnd = DateFormat.format("kk:mm", item.getEnd()).toString();
        final String sTimes = offsetStart + " - " + offsetEnd;

        this.setText(sTimes);
    }

    /**
     * Die Layout Parameter für das TextView wird gesetzt, damit es als Sub-Element des RelativeLayouts verwendet
     * werden kann.
     *
     * @return Die LayoutParams für das RelativeLayout.
     */
    public static RelativeLayout.LayoutParams createLayoutParams() {
        final RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored top-left of the show item, above ShowTitle, which sits bottom-left.
        par.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        par.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        return par;
    }
}
