/*
 * Lists FTP push entries from the OTR session and offers refresh and FTP test actions.
 * onActivityCreated creates the entries list, wraps it in an FtpPushAdapter and starts the first
 * load. OtrSessionManager.loadFtpPushes reports back to an FTPListListener that holds this
 * fragment and the session. The menu actions run only while the FTP section is current, which
 * activateTab sets.
 */
package com.eltaza.otrapp.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.OTRFFPluginActivity;
import com.eltaza.otrapp.SectionType;
import com.eltaza.otrapp.ftp.FtpPushAdapter;
import com.eltaza.otrapp.dialogs.FTPTestDialog;
import com.eltaza.otrapp.epgcontrol.vertical.EpgPage;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.account.UserSettings;

import java.util.ArrayList;

/**
 * Fragment that shows the FTP list.
 */
public class FTPListFragment extends SherlockListFragment implements EpgPage {

    /**
     * Created in onActivityCreated and handed to the adapter as the same object.
     */
    ArrayList entries = null;
    private String title = null;
    Menu menu = null;
    private long lastRefreshTime = 0l;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        entries = new ArrayList();
        // FTPSilentListener goes to the adapter; the load uses a separate FTPListListener.
        setListAdapter(new FtpPushAdapter(getActivity(), entries, new FTPSilentListener(this)));
        setHasOptionsMenu(true);
        // The first load starts only after the adapter exists.
        loadFtpFiles();
    }

    private void loadFtpFiles() {
        OtrSessionManager session = OtrSessionManager.getInstance(getActivity());
        // The session is both called here and passed into the listener.
        session.loadFtpPushes(new FTPListListener(this, session));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        menu.clear();
        inflater.inflate(R.menu.base, menu);
        inflater.inflate(R.menu.main, menu);
        inflater.inflate(R.menu.refresh, menu);
        inflater.inflate(R.menu.ftp_test, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other pages inflate into the same menu, so items are handled only while FTP is the
        // current section.
        if (OTRFFPluginActivity.currentSection != SectionType.FTP) {
            return super.onOptionsItemSelected(item);
        }

        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // Each tap starts a new load.
                loadFtpFiles();
                break;
            case R.id.menu_ftp_test:
                UserSettings settings = UserSettings.load(getActivity());
                // An empty host shows a toast instead of the test dialog; getFtpHost has to return
                // non-null here, or equals throws.
                if (!settings.getFtpHost().equals("")) {
                    FTPTestDialog dialog = FTPTestDialog.newInstance();
                    // The tag names the dialog in the activity's fragment manager.
                    dialog.show(getActivity().getSupportFragmentManager(), "com.eltaza.otrapp.dialog.FTP.TEST");
                } else {
                    Toast.makeText(getActivity(), R.string.missing_ftp_settings, Toast.LENGTH_LONG).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the refresh stop task on the UI thread
     * once the menu exists.
     */
    public final void stopRefreshAnimation() {
        if (menu != null) {
            if (getActivity() != null) {
                // DownloadManagerFragment.stopRefreshAnimation calls this; the task is posted to
                // the UI thread.
                getActivity().runOnUiThread(new FtpStopRefreshTask(this));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getActivity().getString(R.string.no_downloads));
    }

    @Override
    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public final void activateTab() {
        // Making FTP the current section turns on this page's menu handling.
        OTRFFPluginActivity.currentSection = SectionType.FTP;
    }
}
