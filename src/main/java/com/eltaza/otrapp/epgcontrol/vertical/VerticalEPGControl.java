package com.eltaza.otrapp.epgcontrol.vertical;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.epgcontrol.EPGEventListener;
import com.eltaza.otrapp.epgcontrol.EPGInfoHandler;
import com.eltaza.otrapp.epgcontrol.EpgControl;
import com.eltaza.otrapp.epgcontrol.IdleCheck;
import com.eltaza.otrapp.time.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One EPGListFragment per channel, shown in a ViewPager with a title indicator above it;
 * ChannelsCallback builds both once the channels arrive.
 */
public class VerticalEPGControl extends LinearLayout implements EpgControl {

    // Spezifische Bildschirmdichte
    private float density = 1;
    // Adapter für den Seeker
    PagerAdapter pagerAdapter = null;
    // Sammlung der EPGLists
    List fragments = null;
    // Seeker der Pages
    ViewPager viewPager = null;
    // Sammlung der Channels
    ArrayList channels = new ArrayList();
    // Kontext der Activity
    FragmentActivity activity = null;
    // Registrierte Channels (zu channels korrespondierend)
    String[] channelNames = null;
    // Element klick-Vermittler
    EPGInfoHandler listener = null;
    // Callback für Statmeldungen
    EPGEventListener callback = null;
    // angezeigtes Datum;
    Calendar date = CalendarUtil.now();
    // Bekannt machen, dass gestartet wird
    boolean loading = false;
    // Callback nur starten, wenn dieser Indikator ein bestimmtes
    // Anzeigestadium bestätigt
    IdleCheck filter = new NotLoadingFilter(this);

    /**
     * Konstruktor für die Views xml-Initialisierung
     */
    public VerticalEPGControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Simpler Konstruktor
     */
    public VerticalEPGControl(Context context) {
        super(context);
    }

    /**
     * Konstruktor für xml-Initialisierung
     */
    public VerticalEPGControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void pause() {

    }

    /**
     * setListener must come before setActivity, since callback is used without a null check. Loading
     * only starts while loading is false; otherwise nothing happens.
     */
    @Override
    public final void setActivity(Activity activity) {
        // Requires a FragmentActivity; any other Activity throws ClassCastException here.
        this.activity = (FragmentActivity) activity;
        // Nur laden, wenn der Filter bereit ist
        if (filter.isIdle()) {
            // Benachrichtigung, dass das Laden des EPGs beginnt.
            callback.onRefresh();
            // Bildschirmspezifische Umrechnung
            density = getContext().getResources().getDisplayMetrics().density;
            // TODO evtl im OnResume?
            setOrientation(LinearLayout.VERTICAL);
            // Kategorien laden.
            OtrSessionManager.getInstance(this.activity).loadStations(
                    this.activity, new ChannelsCallback(VerticalEPGControl.this));
        }
    }

    @Override
    public final void setController(EPGInfoHandler listener) {
        // Übergabe des Vermittlers für Klicks
        this.listener = listener;
    }

    /**
     * viewPager and fragments stay null until ChannelsCallback has built the pages, so a toast is
     * shown instead; activity must already be set by setActivity.
     */
    @Override
    public final void resetPosition() {
        // Aktuelles Element in EPGList zentrieren
        if (viewPager != null && fragments != null) {
            ((EPGListFragment) fragments.get(viewPager.getCurrentItem()))
            .selectCurrent();
        } else {
            Toast.makeText(activity, activity.getString(R.string.oops_x, "Epg?"), Toast.LENGTH_SHORT).show(); 
        }
    }

    @Override
    public final void setListener(EPGEventListener callback) {
        // Alle EPGEvents weiterleiten, es sind normale Ereignisse.
        this.callback = callback;
    }

    /**
     * The date is read only when ChannelsCallback creates the pages; pages that already exist keep
     * the date they were given.
     */
    @Override
    public final void setDate(Calendar date) {
        // Setzt das anzuzeigende Datum
        this.date = date;
    }

    /**
     * Setting true makes NotLoadingFilter report not idle, which blocks setActivity and aborts a
     * ChannelsCallback still building pages.
     */
    @Override
    public final void setLoading(boolean loading) {
        // Übergabe der Information, ob Ereignisse abgefangen werden sollen
        this.loading = loading;
    }

    @Override
    public final void reload(Activity activity) {
        setActivity(activity);
    }
}
