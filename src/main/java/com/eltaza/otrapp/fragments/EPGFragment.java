/*
 * Shows the programme guide for one date in an EpgControl and handles its action-bar items.
 * onCreateView picks a vertical or horizontal layout from the orientation and the user's settings.
 * onResume fetches the session and queues message 1 with a 100 ms delay for
 * EPGControlAttachCallback; onPause withdraws that message and pauses the view. Menu items act
 * only while the EPG section is current: refresh with a time limit, search, date picking, jump to
 * now and channel management, whose result clears the view's loading state.
 */
package com.eltaza.otrapp.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.OTRFFPluginActivity;
import com.eltaza.otrapp.SectionType;
import com.eltaza.otrapp.StationManagerActivity;
import com.eltaza.otrapp.epgcontrol.EPGInfoHandler;
import com.eltaza.otrapp.epgcontrol.EpgControl;
import com.eltaza.otrapp.handlers.RecordingInfoLauncher;
import com.eltaza.otrapp.services.DownloadServiceManager;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.time.CalendarUtil;
import com.eltaza.cache.CacheProvider;
import com.eltaza.cache.FileCache;

import java.util.Calendar;

/**
 * Fragment that shows the EPG data.
 */
public class EPGFragment extends SherlockFragment {

    /**
     * The date whose programme is shown.
     */
    Calendar calendar = CalendarUtil.now();
    /**
     * The view that shows and loads the EPG data.
     */
    EpgControl epgView = null;
    /**
     * False only when the device is in portrait orientation.
     */
    private boolean landscape = true;
    /**
     * The OTR session manager.
     */
    OtrSessionManager session = null;
    int lastIndex = 0;
    int lastDay = 0;
    /**
     * The options menu of the activity.
     */
    Menu menu = null;
    /**
     * Handles the delayed message sent in onResume.
     */
    private Handler handler = new Handler(new EPGControlAttachCallback(this));
    EPGInfoHandler epgController = null;
    /**
     * Time of the last accepted refresh in milliseconds; starting at 0 lets the first refresh
     * through.
     */
    private long lastRefreshTime = 0l;
    private DownloadServiceManager downloadService = null;
    FragmentActivity activity = null;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        menu.clear();
        inflater.inflate(R.menu.base, menu);
        inflater.inflate(R.menu.main, menu);
        inflater.inflate(R.menu.epg, menu);
        inflater.inflate(R.menu.refresh, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Activity and session are fetched again on each resume, before the delayed message is
        // queued.
        activity = getActivity();

        session = OtrSessionManager.getInstance(activity);

        // The what value 1 matches removeMessages(1) in onPause, so a pause within 100 ms of
        // resuming cancels the pending message.
        handler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Coming back from the station manager clears the loading flag, whatever the result code.
        if (requestCode == StationManagerActivity.REQUEST_CODE) {
            if (epgView != null) {
                epgView.setLoading(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a still-pending message 1, so its callback does not run for a paused page.
        handler.removeMessages(1);

        if (epgView != null) {
            epgView.pause();
        }
    }

    public final void createController(FragmentActivity activity, DownloadServiceManager downloadService) {
        // The caller supplies the activity and download service that the RecordingInfoLauncher is
        // built with.
        epgController = new RecordingInfoLauncher(activity, downloadService);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        UserSettings settings = UserSettings.load(getActivity());

        // Only a portrait reading sets landscape to false. Landscape and any other
        // orientation value give true.
        if (AppUtils.getScreenOrientation(getActivity()) != Configuration.ORIENTATION_LANDSCAPE && AppUtils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
            landscape = false;
        } else {
            landscape = true;
        }

        // Each orientation has its own setting: isRadioLoVertical for landscape and
        // isRadioPoVertical for portrait. Either way, true inflates epg_v and false inflates
        // epg_o.
        if (landscape) {
            if (settings.isRadioLoVertical()) {
                return inflater.inflate(R.layout.epg_v, parent, false);
            } else {
                return inflater.inflate(R.layout.epg_o, parent, false);
            }
        } else if (settings.isRadioPoVertical()) {
            return inflater.inflate(R.layout.epg_v, parent, false);
        } else {
            return inflater.inflate(R.layout.epg_o, parent, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Several pages inflate into the same activity menu, so items are handled here only while
        // the EPG section is current.
        if (OTRFFPluginActivity.currentSection != SectionType.EPG) {
            return super.onOptionsItemSelected(item);
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                epgView.resetPosition();
                break;
            case R.id.menu_refresh:
                // A refresh is accepted only if more than 5000 ms have passed since the last
                // accepted one. For example, a tap at t=12000 after one at t=8000 checks 8000 <
                // 7000, which is false, so the tap is dropped.
                if (this.lastRefreshTime < System.currentTimeMillis() - 5000) {
                    lastRefreshTime = System.currentTimeMillis();
                    ((FileCache) CacheProvider.getCache(getActivity())).removeByPrefix("STATION_EPG_CACHE");
                    epgView.setLoading(false);
                    ensureMenu();
                    epgView.reload(getActivity());
                }
                break;
            case R.id.menu_search:
                getActivity().onSearchRequested();
                break;
            case R.id.menu_calendar:
                // The dialog opens on the shown date; Calendar.MONTH is 0-based, as
                // DatePickerDialog expects. The chosen date goes to EPGDateSetListener.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), new EPGDateSetListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    dialog.getDatePicker();
                }
                dialog.show();
                break;
            case R.id.menu_now:
                Calendar nowTime = CalendarUtil.now();
                // Only day of month and month are compared. When both match today, the view is
                // just scrolled back without a reload.
                if (calendar.get(Calendar.DAY_OF_MONTH) != nowTime.get(Calendar.DAY_OF_MONTH) || calendar.get(Calendar.MONTH) != nowTime.get(Calendar.MONTH)) {
                    this.calendar = nowTime;
                    epgView.setDate(calendar);
                    ensureMenu();
                    epgView.reload(getActivity());
                }
                // Runs whether or not the date changed.
                epgView.resetPosition();
                break;
            case R.id.menu_manage_channels:
                Intent intent = new Intent(getActivity(), StationManagerActivity.class);
                // onActivityResult checks this request code.
                startActivityForResult(intent, StationManagerActivity.REQUEST_CODE);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    public final void ensureMenu() {
        if (menu == null) {
        }
    }

    /**
     * Runs the menu refresh task on the UI thread
     * once the menu exists.
     */
    public final void stopRefreshAnimation() {
        // Nothing happens before a menu exists or while the fragment is detached. Otherwise the
        // task is queued on the UI thread, so callers may be on any thread.
        if (menu != null) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new RefreshMenuStopTask(this));
            }
        }
    }

    /**
     * Marks the EPG view as loading.
     */
    public final void notifyEpgChanged() {
        if (epgView != null) {
            epgView.setLoading(true);
        }
    }
}
