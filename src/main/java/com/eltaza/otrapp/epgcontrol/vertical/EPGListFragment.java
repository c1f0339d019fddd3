package com.eltaza.otrapp.epgcontrol.vertical;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.epg.TimeState;
import com.eltaza.otrapp.epgcontrol.EPGEventListener;
import com.eltaza.otrapp.epgcontrol.EPGInfoHandler;
import com.eltaza.otrapp.epgcontrol.IdleCheck;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * EPGListFragment lists the entries of a specific channel
 */
public class EPGListFragment extends ListFragment implements EpgPage {

    private String pageTitle = null;
    private FragmentActivity activity = null;
    /**
     * Raw list of EpgItem set by ProgramsCallback.onLoaded; it stays null until the first load has
     * finished.
     */
    ArrayList programs = null;
    // Element klick-Vermittler
    EPGInfoHandler listener = null;
    // Callback für Statmeldungen
    private EPGEventListener callback = null;
    // angezeigtes Datum;
    Calendar date = null;
    // Callback nur starten, wenn dieser Indikator ein bestimmtes
    // Anzeigestadium bestätigt
    private IdleCheck filter = null;
    /**
     * Mit einem Handler wird in 60sec-Intervallen ein Refresh der Liste
     * ausgelöst.
     */
    Handler handler = new Handler(new RefreshCallback(EPGListFragment.this));

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The first refresh is posted 60000 ms (60 s) after the view exists, and RefreshCallback
     * re-posts it each time, so the rows are rebound once a minute.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        setEmptyText("Empty");
        // Klicks auf die Liste weiterleiten
        getListView().setOnItemClickListener(
                new ItemClickListener(EPGListFragment.this));
        // Refresh-Handler starten
        handler.sendEmptyMessageDelayed(1, 60000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh-Handler starten
        handler.sendEmptyMessageDelayed(1, 60000);
    }

    /**
     * removeMessages(1) drops every pending refresh with what 1, which stops the RefreshCallback
     * loop until onResume posts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Refresh-Handler stoppen
        handler.removeMessages(1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final String getTitle() {
        return pageTitle;
    }

    @Override
    public final void activateTab() {
    }

    /**
     * Falls vorhanden, selektiert diese Liste ihren aktuellen Eintrag.
     */
    public final void selectCurrent() {
        // Nothing to select before ProgramsCallback has delivered a list.
        if (programs == null) {
            return;
        }
        // The loop does not break, so if several items are CURRENT, the last one ends up selected.
        for (int i = 0; i < programs.size(); i++) {
            if (((EpgItem) programs.get(i)).getTimeState() == TimeState.CURRENT) {
                // getListView throws IllegalStateException while the content view does not exist,
                // e.g. when the delayed select runs before or after the view; the selection is
                // then skipped.
                try {
                    getListView().setSelection(i);
                } catch (IllegalStateException e) {
                    // Kann passieren, ist nicht schlimm.
                }
            }
        }
    }

    /**
     * Setzt die Überschrift dieser Liste (für den Tabbar und ähnliches).
     */
    public final void setPageTitle(String title) {
        pageTitle = title;
    }

    /**
     * Setzt das Datum für diese Liste.
     */
    public final void setDate(Calendar date) {
        // The Calendar is stored as given; ProgramsCallback clones it before changing fields, so
        // pages sharing it are not affected.
        this.date = date;
    }

    /**
     * Lädt die Programmliste für einen bestimmten Tag.
     */
    public final void load(FragmentActivity activity, IdleCheck filter) {
        // setDate must have been called before, because date is handed on and later cloned in
        // ProgramsCallback.
        this.activity = activity;
        this.filter = filter;
        // Die EpgList mit der SessionManager registrieren.
        OtrSessionManager.getInstance(activity).loadEpg(date, activity,
                filter, new ProgramsCallback(EPGListFragment.this, activity),
                pageTitle);
    }

    /**
     * Registiert in dieser Liste den entsprechenden Listener für
     * Tabelleneinträge
     */
    public final void setListener(EPGInfoHandler listener) {
        this.listener = listener;
    }

    /**
     * Setzt den Statuslistener für die EPGList
     */
    public final void setCallback(EPGEventListener listener) {
        callback = listener;
    }
}
