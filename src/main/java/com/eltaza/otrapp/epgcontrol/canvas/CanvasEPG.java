package com.eltaza.otrapp.epgcontrol.canvas;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.actionbarsherlock.internal.nineoldandroids.animation.ValueAnimator;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.channelsettings.ChannelSettings;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.epgcontrol.EPGEventListener;
import com.eltaza.otrapp.epgcontrol.EPGInfoHandler;
import com.eltaza.otrapp.epgcontrol.EpgControl;
import com.eltaza.otrapp.time.CalendarUtil;
import com.eltaza.fernsehfee.plugin.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Scrollable EPG grid drawn on a SurfaceView. The x axis is 400 px per hour across 28 hour
 * columns, and each channel gets a 70 px row below a 50 px header band.
 */
public class CanvasEPG extends SurfaceView implements SurfaceHolder.Callback, EpgControl {

    private float density = 1;

    // Scrollposition (Offset für den Inhalt)
    ScrollPosition scroll = ScrollPosition.getInstance();

    // Ref. auf den Info-Handler
    EPGInfoHandler infoHandler = null;

    // Ref. auf den EventListener
    EPGEventListener eventListener = null;

    // Daten für Uebersicht
    Calendar date = CalendarUtil.now();

    // Status-Flag
    private boolean loading = false;

    // Ref. auf die Activity
    Activity activity = null;

    // Zeichenthread
    private RenderThread renderThread = null;

    // Datenbereich
    ArrayList channels = new ArrayList();

    /**
     * Filled by EpgRowLoader worker threads in whatever order they finish, so changes and draw
     * passes must hold lock.
     */
    ArrayList canvasStates = new ArrayList();

    // Hintergrund/Umrandungsobjekte des Surface
    NinePatchDrawable itemBackground = null;

    private NinePatchDrawable channelOverlay = null;

    private NinePatchDrawable hourOverlay = null;

    // Flag, ob ein Fling stattfindet
    boolean flinging = false;

    // Speicherung der Fling-Geschw.
    float flingVelX = 0, flingVelY = 0;

    // Faktor für Zoom
    float scale = 1;

    // Zentrum des Zooms
    float focusX = 1, focusY = 1;

    // Groesse des Surface
    int viewWidth = 0;

    private int viewHeight = 0;

    // Paints zum Zeichnen

    private Paint bgPaint = new Paint();

    private Paint nowPaint = new Paint();

    private Paint hourPaint = new Paint();

    private Paint gridPaint = new Paint();

    private Paint channelPaint = new Paint();

    // max. Scroll
    int maxScrollX = 1, maxScrollY = 1;

    // X-Position der NOW-Line
    private int nowX = 0;

    // Lock für Synchronisation
    Object lock = new Object();

    // Gesten-Erkennung
    GestureDetector gestureDetector = new GestureDetector(getContext(), new CanvasGestureListener(this));

    // Multitouch-Erkennung
    ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener(this));

    // Fling-Runnable
    Runnable flingRunnable = new FlingRunnable(this);

    // Fling-Thread
    Thread flingThread = new Thread(flingRunnable);

    public CanvasEPG(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CanvasEPG(Context context) {
        super(context);
        init();
    }

    public CanvasEPG(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Draw order sets the layers: programme rows first, then the NOW bar, then the time header,
     * then the channel labels on top.
     */
    @Override
    protected void onDraw(Canvas c) {
        // Gibt einen Frame aus

        // Hintergrund
        super.onDraw(c);

        // Offsets berechnen
        int offsetX = -1 * scroll.getX() + (-1 * scroll.getX());

        // Scale the Canvas
        c.scale(scale, scale);

        // Datencanvas zeichnen
        int count1 = c.save();
        c.translate(scroll.getX(), scroll.getY());
        // Same lock that EpgRowLoader holds while adding, so a row added mid-frame cannot break
        // this iteration.
        synchronized (lock) {
            for(EpgCanvasState state : (ArrayList<EpgCanvasState>) canvasStates){
                state.draw(c);
            }
        }

        // NOW draw
        Calendar now = CalendarUtil.now();
        // The NOW bar is drawn only when the shown date is today; comparing date, month and year
        // ignores the time of day.
        if(now.get(Calendar.DATE) == date.get(Calendar.DATE) && now.get(Calendar.MONTH) == date.get(Calendar.MONTH) && now.get(Calendar.YEAR) == date.get(Calendar.YEAR)){
            // NOW ist in der aktuellen Uebersicht

            float floatMin = ((float) now.get(Calendar.SECOND)/60) + now.get(Calendar.MINUTE);

            // Hours as a fraction times 400 px, minus 35 so the 30 px bar ends just before the
            // exact time. Example: 14:30:00 gives 14.5 * 400 - 35 = 5765.
            nowX = (int)((now.get(Calendar.HOUR_OF_DAY) + ((floatMin/60))) * 400 - 35);
            // The gradient runs from fully transparent to opaque blue across the bar's 30 px
            // width.
            nowPaint.setShader(new LinearGradient(nowX, 0, nowX + 30, 0, Color.argb(0, 0, 100, 255), Color.argb(255, 0, 100, 255), Shader.TileMode.MIRROR));
            c.drawRect(new Rect(nowX, 0, nowX + 30, maxScrollY + 120), nowPaint);
        }

        // Header draw
        int count = c.save();
        c.translate(scroll.getX(), 0);
        c.drawRect(new Rect((-1 * scroll.getX()) - 5, (-1 * scroll.getY()) - 5, maxScrollX * 3, (-1 * scroll.getY()) + 50 + 5), bgPaint);

        // Time labels draw
        for(int i = 0; i < 28; i++){
            // One vertical grid line per hour, 400 px apart, starting 50 px above the rows.
            c.drawLine((i * 400) + (-1 * scroll.getX()), -50, (i * 400) + (-1 * scroll.getX()), maxScrollY + 120, gridPaint);

            // Columns 24 to 27 are the first four hours of the next day, so their labels restart
            // at 00.
            int h = i % 24;

            // Hours of the next day are labelled in orange; hours of the shown day are labelled in
            // white.
            if(i >= 24){
                hourPaint.setColor(Color.argb(255, 255, 180, 0));
            }
            else{
                hourPaint.setColor(Color.argb(255, 255, 255, 255));
            }

            // Hours below 10 are zero padded to two digits. Example: i = 25 gives "01".
            c.drawText((h < 10 ? "0" + h : h) + "ºº", (i * 400) + (-1 * scroll.getX() + 5), (-1 * scroll.getY()) + 45, hourPaint);
        }

        // LeftHeader draw
        int count2 = c.save();
        c.translate(0, scroll.getY());

        int n = 0;
        for(ChannelSettings channel : (ArrayList<ChannelSettings>)channels){
            // The constant terms add up to 77, so channel n's label baseline is n * 70 + 77 minus
            // the y scroll, which keeps the 70 px row spacing.
            int y = (n * 70) + 50 + 2 + (-1 * scroll.getY() + 10) - 35 + 50;

            n++;

            float textLength = channelPaint.measureText(channel.getTitle());
            Rect r = new Rect(offsetX - 20, y - 25, (int)(offsetX + textLength + 10), y + 10);

            channelOverlay.setBounds(r);
            channelOverlay.draw(c);
            c.drawText(channel.getTitle(), offsetX, y, channelPaint);
        }

        c.restoreToCount(count1);
        c.restoreToCount(count);
        c.restoreToCount(count2);
    }

    /**
     * Scrollt die Ansicht zum NOW-Balken
     */
    @Override
    public final void resetPosition() {
        // Animates the x scroll so the NOW bar lands one fifth of the view width from the left
        // edge. nowX is only set by onDraw and stays 0 until a frame for today has been drawn.
        ValueAnimator animator = ValueAnimator.ofInt(scroll.getX(), (nowX * -1) + (viewWidth / 5));
        animator.setDuration(1000);
        animator.addUpdateListener(new OffsetAnimationListener(this));
        animator.start();
    }

    /**
     * Called by all three constructors, so every field set here is ready before the surface
     * exists.
     */
    private void init() {
        // Holder-Callbacks registrieren
        SurfaceHolder sh = getHolder();
        // Registers this view for surfaceCreated, surfaceChanged and surfaceDestroyed, which start
        // and stop the render thread.
        sh.addCallback(CanvasEPG.this);
        // A SurfaceView skips onDraw by default; the grid and taps must not wait for a surface.
        this.setWillNotDraw(false);
        setOnTouchListener(new TouchHandler(this));

        // Density holen
        density = getContext().getResources().getDisplayMetrics().density;

        // Hintergründe holen
        itemBackground = (NinePatchDrawable) getContext().getResources().getDrawable(R.drawable.itembg);
        channelOverlay = (NinePatchDrawable) getContext().getResources().getDrawable(R.drawable.channel_overlay);
        hourOverlay = (NinePatchDrawable) getContext().getResources().getDrawable(R.drawable.hour_overlay);

        // Paints
        bgPaint.setColor(Color.argb(180, 0, 0, 0));
        nowPaint.setColor(Color.argb(200, 0, 100, 255));

        hourPaint.setColor(Color.argb(255, 255, 255, 255));
        hourPaint.setTextSize(50);
        hourPaint.setFakeBoldText(true);
        hourPaint.setStrokeWidth(2);
        hourPaint.setAntiAlias(true);

        gridPaint.setColor(Color.argb(50, 255, 255, 255));
        // scale is still 1 at this point, so the grid stroke is 2 px. Later zoom changes do not
        // update it.
        gridPaint.setStrokeWidth(2f / scale);

        channelPaint.setColor(Color.argb(255, 255, 255, 255));
        channelPaint.setTextSize(25);
        channelPaint.setFakeBoldText(true);
        channelPaint.setStrokeWidth(2);
        channelPaint.setAntiAlias(true);

        // Size anpassen
        if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE){
            // These sizes replace the ones set above. Large screens keep 50/25 and smaller ones
            // get 36/20.
            hourPaint.setTextSize(50);
            channelPaint.setTextSize(25);
        }
        else{
            hourPaint.setTextSize(36);
            channelPaint.setTextSize(20);
        }

        // Animations-Starter
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper because ValueAnimator must run on a looper thread. resetPosition
        // then fires one second after init.
        handler.postDelayed(new AnimationStarter(this), 1000);
    }

    /**
     * Ohne Funktion in dieser Ansicht
     */
    @Override
    public final void pause() {
        /* Leer! */
    }

    /**
     * Legt die zentrale Infoclass fest
     *
     * @param infoHandler Class
     */
    @Override
    public final void setController(EPGInfoHandler infoHandler) {
        this.infoHandler = infoHandler;
    }

    /**
     * Setzt das Datum für den EPG
     *
     * @param date Zu ladendes Datum
     */
    @Override
    public final void setDate(Calendar date) {
        this.date = date;
    }

    /**
     * Lädt und zeigt die Channelliste zu einer Hauptaktivität
     *
     * @param activity Ausgangsaktivität
     */
    @Override
    public final void setActivity(Activity activity) {
        // Kept because ChannelLoadListener and EpgRowLoader read activity from this view.
        this.activity = activity;

        // Drops the previous day's rows before the new channel list starts its own loaders.
        synchronized (lock) {
            canvasStates.clear();
        }

        // Sender laden
        OtrSessionManager.getInstance(this.activity).loadStations(this.activity, new ChannelLoadListener(this));
    }

    /**
     * Setzt das Status-Flag
     *
     * @param loading Statusflag
     */
    @Override
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Legt einen EPGEventListener EventHandler fest
     *
     * @param eventListener EventListener
     */
    @Override
    public final void setListener(EPGEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * viewWidth feeds the scroll clamp and maxScrollX, but maxScrollX reads it only once, when
     * channels load.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Starts the render thread, which keeps invalidating the view.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Zeichenthread initialisieren
        renderThread = new RenderThread(this.getHolder(), this);
        renderThread.setRunning(true);
        renderThread.start();
    }

    /**
     * Beendet den Zeichenthread
     *
     * @param sh SurfaceHolder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder sh) {
        AppUtils.logWithTag("OTRAPP.CANVAS", "surfaceDestroyed");

        // thread kill
        try {
            // join blocks until the render thread has exited, so it never draws on a surface that
            // is being destroyed.
            renderThread.setRunning(false);
            renderThread.join();
        } catch (InterruptedException e) {
        }
    }

    @Override
    public final void reload(Activity activity) {
        setActivity(activity);
    }
}
