/*
 * Hosts a three-page swipe container for the download area: an FTP push list, running downloads
 * and completed downloads. onCreate creates and titles the three child fragments once.
 * onCreateView hands them to a PagerAdapter on the activity's support fragment manager and binds a
 * page indicator whose type depends on screen size. The pager opens on the middle page. Resume,
 * pause, attach and detach are forwarded by hand to each child that is non-null.
 */
package com.eltaza.otrapp.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.epgcontrol.vertical.PagerAdapter;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.List;
import java.util.Vector;

public class DownloadManagerFragment extends SherlockFragment {

    /**
     * Built anew in each onCreateView, over the fragments list created there.
     */
    private PagerAdapter pagerAdapter = null;
    List fragments = null;
    private ViewPager pager = null;
    private PageIndicator indicator = null;
    /**
     * The three children exist only after onCreate, so each lifecycle forwarder below checks them
     * for null.
     */
    private FTPListFragment ftpListFragment = null;
    private DownloadingFragment downloadingFragment = null;
    private DownloadedFragment downloadedFragment = null;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Fragment.instantiate builds each child by class name; its title is set here, before
        // onCreateView hands the child to the pager.
        ftpListFragment = (FTPListFragment) Fragment.instantiate(getActivity(), FTPListFragment.class.getName());
        ftpListFragment.setTitle(getString(R.string.ftp_list));
        downloadingFragment = (DownloadingFragment) Fragment.instantiate(getActivity(), DownloadingFragment.class.getName());
        downloadingFragment.setTitle(getString(R.string.downloading));
        downloadedFragment = (DownloadedFragment) Fragment.instantiate(getActivity(), DownloadedFragment.class.getName());
        downloadedFragment.setTitle(getString(R.string.downloaded));
    }

    /**
     * Passes the call to the FTP page. If that page has not been created yet, it posts a
     * DownloadManagerRefresher to the current thread's looper 500 ms later instead.
     */
    public final void stopRefreshAnimation() {
        if(ftpListFragment != null) {
            ftpListFragment.stopRefreshAnimation();
        } else {
            new Handler().postDelayed(new DownloadManagerRefresher(this), 500);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_download_manager, container, false);
        pager = (ViewPager) view.findViewById(R.id.pager);

        // Screens smaller than large use the TitlePageIndicator,
        // larger screens the TabPageIndicator.
        if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // SCREENLAYOUT_SIZE_MASK isolates the size bits, so small and normal sizes compare
            // below large. The same view id is cast to a different class, so each size's layout
            // must declare the matching indicator type or the cast throws ClassCastException.
            indicator = (TitlePageIndicator) view.findViewById(R.id.indicator);
        } else {
            indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        }

        //initialise pages
        fragments = new Vector();
        // Insertion order fixes the page positions: 0 is the FTP list, 1 the running downloads and
        // 2 the completed ones. That is why setCurrentItem(1) below opens on running downloads.
        fragments.add(ftpListFragment);
        fragments.add(downloadingFragment);
        fragments.add(downloadedFragment);
        // The adapter gets the activity's fragment manager, not a child manager, so the pages are
        // registered at activity level.
        pagerAdapter = new PagerAdapter(getActivity().getSupportFragmentManager(), fragments);

        // If the layout has no pager view, the adapter is built but never attached and the
        // indicator stays unbound.
        if(pager != null) {
            pager.setAdapter(pagerAdapter);
            // Any page has at most two neighbours, so a limit of 3 keeps all three pages alive
            // once created.
            pager.setOffscreenPageLimit(3);
            pager.setCurrentItem(1);
            // The indicator gets the same start position 1, so its highlight matches the pager.
            indicator.setViewPager(pager, 1);
            indicator.setOnPageChangeListener(new DownloadManagerPageChangeListener(this));
            indicator.notifyDataSetChanged();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // DownloadedFragment posts its delayed load in onResume, so this forwarding starts that
        // load whenever the parent resumes.
        if(ftpListFragment != null) {
            ftpListFragment.onResume();
        }
        if(downloadingFragment != null) {
            downloadingFragment.onResume();
        }
        if(downloadedFragment != null) {
            downloadedFragment.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(ftpListFragment != null) {
            ftpListFragment.onPause();
        }
        if(downloadingFragment != null) {
            downloadingFragment.onPause();
        }
        if(downloadedFragment != null) {
            downloadedFragment.onPause();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both list pages register a listener with DownloadManager and read their lists in
        // onAttach, so this forwarding runs that setup for them.
        if(ftpListFragment != null) {
            ftpListFragment.onAttach(activity);
        }
        if(downloadingFragment != null) {
            downloadingFragment.onAttach(activity);
        }
        if(downloadedFragment != null) {
            downloadedFragment.onAttach(activity);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if(ftpListFragment != null) {
            ftpListFragment.onDetach();
        }
        if(downloadingFragment != null) {
            downloadingFragment.onDetach();
        }
        if(downloadedFragment != null) {
            downloadedFragment.onDetach();
        }
    }

}
