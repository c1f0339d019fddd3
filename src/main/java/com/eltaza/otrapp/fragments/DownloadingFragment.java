/*
 * Shows the downloads still in progress. onAttach sets a DownloadingCallback on DownloadManager
 * and takes the task list from DownloadManager.getTasks. onActivityCreated then builds the list
 * adapter over that list, so it relies on onAttach having run first. The other lifecycle overrides
 * only call super, and activateTab does nothing.
 */
package com.eltaza.otrapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.ui.downloads.DownloadListAdapter;
import com.eltaza.otrapp.epgcontrol.vertical.EpgPage;
import com.eltaza.otrapp.services.DownloadListenerAdapter;
import com.eltaza.otrapp.services.DownloadManager;

import java.util.ArrayList;

public class DownloadingFragment extends ListFragment implements EpgPage {

    /**
     * Null until onAttach; the adapter built in onActivityCreated wraps whatever list is here at
     * that time.
     */
    ArrayList downloads = null;
    private String title = null;
    Activity activity = null;
    DownloadListenerAdapter downloadListener = new DownloadingCallback(this);

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Sets this page's callback on the shared DownloadManager instance.
        DownloadManager.getInstance(getActivity().getApplicationContext()).setListener(downloadListener);
        downloads = DownloadManager.getTasks();

        // With no running tasks, the activity's progress is reset to 0.
        if (downloads.size() == 0) {
            getActivity().setProgress(0);
        }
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(new DownloadListAdapter(getActivity(), downloads));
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
    }

}
