package com.eltaza.otrapp.epgcontrol.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MotionEvent;

import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.epgcontrol.EPGInfoHandler;
import com.eltaza.otrapp.time.CalendarUtil;

import java.util.Calendar;

/**
 * One programme block. Position comes from start time at 400 px per hour, and row order gives the
 * y position.
 */
public final class CanvasRow {

    // EPG Zoom
    private float scale = 1;

    // Context
    private Context context = null;

    // NinePatches
    private NinePatchDrawable background = null;

    private NinePatchDrawable focusedBackground = null;

    // Referenzen
    EPGInfoHandler infoHandler = null;

    EpgItem item = null;

    // Die Startposition z.B. 2550 = 2550ms ab Tagesbeginn
    private long startOffsetMillis = 0;

    // Flag, ob das Event gerade in der Zukunft, in der vergangenheit stattfindet oder mit $now dran ist
    private int timeState = 0;

    // Flag, ob Event selected ist
    boolean selected = false;

    // Positions- und Dimensionsübersicht
    private int left = 0, top = 0, right = 0, bottom = 0;

    // Zeit des Events
    private String timeText = "";

    private Calendar date = null;

    // Paints
    private Paint titlePaint = new Paint();

    private Paint timePaint = new Paint();

    // Offsets
    private ScrollPosition scroll = null;

    /**
     * Each row fetches its own drawables, so alpha changes stay on that row.
     */
    public CanvasRow(Context c) {
        context = c;

        // NinePatches holen
        background = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.itembg);
        focusedBackground = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.itembg_focused);
    }

    /**
     * Nimmt die Daten entgegen
     *
     * @param date    Das Ausgabedatum
     * @param item    Das entsprechende EPG Item
     * @param handler Referenz auf Basisklasse
     * @param order   Nummer der Reihenfolge im Programmarray
     */
    public final void setup(Calendar date, EpgItem item, EPGInfoHandler handler, int order) {
        // Daten und Referenzen übernehmen
        this.item = item;
        infoHandler = handler;

        this.date = date;

        // Zeit kalkulieren
        Calendar bd = (Calendar) date.clone();
        // Felder vor dem Loeschen berechnen lassen
        bd.getTimeInMillis();

        // HOUR_OF_DAY is set, not cleared: clearing the hour fields keeps AM_PM, so afternoon
        // dates would start at 12:00.
        bd.set(Calendar.HOUR_OF_DAY, 0);
        bd.clear(Calendar.MINUTE);
        bd.clear(Calendar.SECOND);
        bd.clear(Calendar.MILLISECOND);

        // Milliseconds from local midnight of the shown date to the programme start.
        startOffsetMillis = item.getBegin() - bd.getTimeInMillis();

        // Pos + Dim berechnen
        left = (int) ((startOffsetMillis / 1000f / 3600f) * 400 * scale);
        // scale stays 1 here because nothing in this class assigns it. Example: a 20:15 start
        // gives left 20.25 * 400 = 8100, and a 45 minute show is 300 px wide.
        right = left + (int) (((item.getEnd() - item.getBegin()) / 1000f / 3600f) * 400 * scale);

        // Row order 1 starts at top 50 under the header, order 2 at 120, each 70 px high.
        top = ((int) ((order - 1) * 70 * scale)) + (int) (50 * scale);
        bottom = top + (int) (70 * scale);

        // Start und End-Stunden berechnen
        Calendar cstart = CalendarUtil.now();

        cstart.setTimeInMillis(item.getBegin());

        Calendar cend = CalendarUtil.now();

        cend.setTimeInMillis(item.getEnd());

        // String bauen
        String start = DateFormat.format("kk:mm", cstart).toString();
        String end = DateFormat.format("kk:mm", cend).toString();

        timeText = start + " - " + end;

        // Transparenzen loeschen
        background.setAlpha(0);

        titlePaint.setFakeBoldText(true);
        titlePaint.setTextSize(scale * 20);
        titlePaint.setAntiAlias(true);
        // Background and text start fully transparent; only highlight() makes them visible.
        titlePaint.setColor(Color.argb(0, 255, 255, 255));

        timePaint.setFakeBoldText(true);
        timePaint.setTextSize(scale * 20);
        timePaint.setAntiAlias(true);
        timePaint.setColor(Color.argb(0, 255, 255, 255));

        scroll = ScrollPosition.getInstance();

        // Feststellen, ob das Event in der Vergangenheit statt findet oder nicht
        Calendar beginCal = CalendarUtil.now();
        beginCal.setTimeInMillis(item.getBegin());

        Calendar endCal = CalendarUtil.now();
        endCal.setTimeInMillis(item.getEnd());

        Calendar now = CalendarUtil.now();

        // 1 means already ended, 3 means not yet started, and 2 means running now, including the
        // exact begin and end times.
        if (endCal.before(now)) {
            timeState = 1;
        } else if (beginCal.after(now)) {
            timeState = 3;
        } else {
            timeState = 2;
        }
    }

    /**
     * Zeichnet die Row auf den Canvas
     */
    public final void draw(Canvas c) {
        if (item != null) {
            Rect current = new Rect(left, top, right, bottom);
            // Skips rows completely outside the current clip, so only visible rows are drawn.
            if (!c.quickReject(new RectF(current), Canvas.EdgeType.BW)) {
                // Zeichnen nur bei Bedarf

                // Zeichnen des Backgrounds
                background.setBounds(current);
                background.draw(c);

                // Zuerst den Titel
                TextPaint tp = new TextPaint(titlePaint);

                // Text is cut with an ellipsis to the block width minus the 8 px left padding.
                String title = TextUtils.ellipsize(item.getTitle(), tp, (right - left) - (8 * scale), TextUtils.TruncateAt.END).toString();
                c.drawText(title, left + (8 * scale), top + (25 * scale), titlePaint);

                // Dann die Zeit
                tp = new TextPaint(timePaint);
                title = TextUtils.ellipsize(timeText, tp, (right - left) - (8 * scale), TextUtils.TruncateAt.END).toString();
                c.drawText(title, left + (8 * scale), bottom - (5 * scale), timePaint);

                // Vordergrund zeichnen, falls selected
                if (selected) {
                    // The focus overlay is drawn after the text so it lies over it.
                    focusedBackground.setBounds(current);
                    focusedBackground.draw(c);
                }
            }
        }
    }

    /**
     * Highlighted ein Element
     */
    public final void highlight() {
        // Title text goes fully opaque and time text only to alpha 100, so the time appears
        // dimmer.
        background.setAlpha(255);

        titlePaint.setAlpha(255);

        timePaint.setAlpha(100);
    }

    /**
     * Checked on ein onTouch vorliegt
     *
     * @param e          EventObject
     * @param multiplier Scalemultiplikator
     * @return boolean True, wenn die Row die Geste verarbeitet hat
     */
    public final boolean onTouch(MotionEvent e, float multiplier) {
        // Wenn onTouch ein Item trifft, wird es selected auf true gesetzt
        // TRUE returnen, wenn das Event verarbeitet wurde!

        boolean processed = true;

        // Multiplikator anwenden
        Rect ownRect = new Rect((int) (left * multiplier), (int) (top * multiplier), (int) (right * multiplier), (int) (bottom * multiplier));

        // Scrolloffset dazurechnen
        int offsetX = (int) (scroll.getX() * -1 * multiplier);
        int offsetY = (int) (scroll.getY() * -1 * multiplier);

        // The stored rect and the scroll are both multiplied by the zoom, so the tap's view
        // coordinates can be tested directly.
        if (ownRect.contains((int) (offsetX + e.getX()), (int) (offsetY + e.getY()))) {
            selected = true;

            // Animation starten
            ObjectAnimator animator = ObjectAnimator.ofInt(focusedBackground, "alpha", 0, 255, 0);
            // The focus overlay fades 0 to 255 to 0 over 500 ms. The info handler is only called
            // when it ends.
            animator.setDuration(500);
            animator.addListener(new RowAnimationListener(this));
            animator.start();
        } else {
            processed = false;
        }

        return processed;
    }

    /**
     * Teilt mit, ob es in der Vergangenheit, in der gegenwart oder in der Zukunft stattfindet
     *
     * @return int Der Status (1 = vergangene, 2 = aktuelle, 3 = Zukunft)
     */
    public final int getState() {
        return timeState;
    }

    /**
     * Teilt mit, welches Item die Canvasrow darstellt
     *
     * @return Item
     */
    public final EpgItem getItem() {
        return item;
    }
}
