/*
 * Star-rating image inside a show cell: setRating picks one of six star drawables from the item's
 * rating, and createLayoutParams pins the image to the parent's top right corner, opposite the
 * times view, which ShowLayout places top left.
 */
package com.eltaza.otrapp.epgcontrol.horizontal.showitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.epg.EpgItem;

/**
 * Diese Klasse ist ein ImageView für die Bewertung des Programms.
 */
public class ShowRating extends ImageView {

    private float scale = 1f;

    public ShowRating(Context context) {
        super(context);
        this.initStyle();
    }

    public ShowRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initStyle();
    }

    public ShowRating(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initStyle();
    }

    /**
     * Skaliere den Wert für das Density des Displays und setze die Eigenschaft Clickable auf true.
     */
    private void initStyle() {
        this.scale = this.getContext().getResources().getDisplayMetrics().density;
        // Clickable so a tap on the stars is handled by this view; ShowLayout gives it the same
        // click listener as the whole cell.
        this.setClickable(true);
    }

    /**
     * Ratings 1 to 5 map to the matching star drawable; anything else, such as 0, a negative value
     * or 6, falls through to the default.
     */
    public final void setRating(final EpgItem item) {
        switch (item.getRating()) {
            case 1:
                this.setImageResource(R.drawable.stars1);
                break;

            case 2:
                this.setImageResource(R.drawable.stars2);
                break;

            case 3:
                this.setImageResource(R.drawable.stars3);
                break;

            case 4:
                this.setImageResource(R.drawable.stars4);
                break;

            case 5:
                this.setImageResource(R.drawable.stars5);
                break;

            // The empty-stars drawable doubles as the fallback for any out-of-range rating.
            default:
                this.setImageResource(R.drawable.stars0);
        }
    }

    /**
     * WRAP_CONTENT in both directions, so the image keeps its drawable's own size instead of
     * stretching across the cell.
     */
    public static RelativeLayout.LayoutParams createLayoutParams() {
        final RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        par.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        par.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        return par;
    }
}
