/*
 * Lists completed downloads and lets the user act on them through decode, play, delete, directory
 * and beam actions. onAttach takes the completed list from DownloadManager, builds the list
 * adapter over it and sets this page's download listener. onCreate starts the download service and
 * sets up a DLNA scanner; once the service connects, the fragment registers itself as observer and
 * state listener. onResume posts a delayed load, and onPause stops each DLNA session controller it
 * holds. onDestroy undoes the service registrations and stops the scanner.
 */
package com.eltaza.otrapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.rennoro.dlna.DeviceScanner;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.popup.ActionItem;
import com.eltaza.otrapp.DlnaDeviceManager;
import com.eltaza.otrapp.DlnaDeviceSession;
import com.eltaza.otrapp.ui.downloads.DownloadListAdapter;
import com.eltaza.otrapp.dialogs.DLNADeviceDialog;
import com.eltaza.otrapp.epgcontrol.vertical.EpgPage;
import com.eltaza.otrapp.providers.DownloadChoiceActionProvider;
import com.eltaza.otrapp.services.DownloadConnectionCallback;
import com.eltaza.otrapp.services.DownloadListenerAdapter;
import com.eltaza.otrapp.services.DownloadManager;
import com.eltaza.otrapp.services.DownloadObserver;
import com.eltaza.otrapp.services.DownloadServiceManager;
import com.eltaza.otrapp.services.DownloadStateListener;

import java.util.ArrayList;
import java.util.Comparator;

public class DownloadedFragment extends SherlockListFragment implements EpgPage, DownloadObserver,
                                                                        DownloadConnectionCallback,
                                                                        DownloadStateListener {

    /**
     * Replaced in onAttach by the list from DownloadManager.getCompleted; the adapter keeps that
     * same object, so assigning a new list to this field later would leave the adapter on the old
     * one.
     */
    ArrayList items = new ArrayList();
    private String title = null;
    Activity activity = null;
    /**
     * DLNA sessions chosen as targets; onPause stops each one's controller and then empties the
     * list.
     */
    final ArrayList selectedSessions = new ArrayList();
    /**
     * The session being played, if any; onPause stops its controller but keeps the reference.
     */
    DlnaDeviceSession currentSession = null;
    /** The page's own DLNA scan, behind the same licence check as the main screen's; it fills dlnaDialog. */
    final DlnaDeviceManager dlna = new DlnaDeviceManager();
    /**
     * Read once from dlna when the fragment is constructed, so it and dlna.dialog name the same
     * dialog object.
     */
    final DLNADeviceDialog dlnaDialog = dlna.dialog;
    /**
     * Installed on the shared DownloadManager in onAttach.
     */
    DownloadListenerAdapter downloadListener = new DownloadedUpdateCallback(this);
    Comparator comparator = new DownloadedDateComparator(this);
    private DownloadServiceManager downloadService = null;
    private DeviceScanner deviceScanner = null;
    private Menu menu = null;

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the main looper, so the load runs on the UI thread 2000 ms after the resume.
        new Handler(Looper.getMainLooper()).postDelayed(new DownloadedLoadRunnable(this), 2000);
    }

    @Override
    public void onPause() {
        super.onPause();

        if(currentSession != null) {
            // Stops playback on the current device before the page leaves the foreground.
            currentSession.controller.stop();
        }

        for(DlnaDeviceSession session : (ArrayList<DlnaDeviceSession>) selectedSessions) {
            session.controller.stop();
        }

        // Cleared after stopping, so a resumed page starts with no selected devices.
        selectedSessions.clear();
    }

    @Override
    public void onDestroy() {
        // Null only if onCreate never ran. Removing the observer and state listener undoes what
        // onConnected added.
        if(downloadService != null) {
            downloadService.disconnect(getActivity());
            downloadService.removeObserver(this);
            downloadService.removeStateListener(this);
        }

        if(deviceScanner != null) {
            deviceScanner.stop();
        }

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadService = new DownloadServiceManager();
        // The callback is added before startService, so this fragment is already listening when
        // the connection begins.
        downloadService.addConnectionCallback(this);
        if(downloadService != null) {
            downloadService.startService(getActivity());
        }
        // The scanner that onDestroy stops; it stays null while the licence is refused.
        dlna.initLicense(getActivity());
        deviceScanner = dlna.getScanner();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shown by the list fragment whenever the adapter has no rows.
        setEmptyText(getActivity().getString(R.string.no_downloads));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        //click on item
        final ActionItem decodeAction = new ActionItem(0, getString(R.string.decode), (byte) 0);
        final ActionItem playAction = new ActionItem(1, getString(R.string.play), (byte) 0);
        final ActionItem deleteAction = new ActionItem(2, getString(R.string.delete), (byte) 0);
        final ActionItem dirAction = new ActionItem(3, getString(R.string.directory), (byte) 0);
        final ActionItem beamAction = new ActionItem(4, "Beam", (byte) 0);

        // The actions carry ids 0 to 4, but the listener receives them in a different order:
        // decode, beam, play, directory, delete.
        getListView().setOnItemClickListener(new DownloadedItemClickListener(this, decodeAction, beamAction, playAction, dirAction, deleteAction));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The callback is set on the shared instance before the completed list is read.
        DownloadManager.getInstance(getActivity().getApplicationContext()).setListener(downloadListener);

        items = DownloadManager.getCompleted();

        // Wraps the items list itself, not a copy.
        setListAdapter(new DownloadListAdapter(getActivity(), items));

        // With no completed downloads, the activity's progress is reset to 0.
        if(items.size() == 0) {
            getActivity().setProgress(0);
        }
    }

    @Override
    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        // Clearing first drops items that other pages put into the shared activity menu, before
        // this page's base, main and downloaded groups are added.
        menu.clear();
        inflater.inflate(R.menu.base, menu);
        inflater.inflate(R.menu.main, menu);
        inflater.inflate(R.menu.downloaded, menu);

        MenuItem item = menu.findItem(R.id.menu_displayed_items);
        // The choice listener is set only when the item actually has a
        // DownloadChoiceActionProvider.
        DownloadChoiceActionProvider choiceProvider = (DownloadChoiceActionProvider) item.getActionProvider();
        if(choiceProvider != null)
            choiceProvider.setChoiceListener(new DownloadedRefreshCallback(this));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onConnected() {
        // Observer and state registration wait for the connection; onDestroy removes both.
        downloadService.addObserver(this);
        downloadService.addStateListener(this);
    }

    @Override
    public final void onDisconnected() {
    }

    @Override
    public final void activateTab() {
    }

}
