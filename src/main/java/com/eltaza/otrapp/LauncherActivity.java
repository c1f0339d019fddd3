/*
 * Checks the one-time setup flag to choose between loading the station list first or opening the
 * plugin activity at once.
 */
package com.eltaza.otrapp;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.db.SharedDatabaseHelper;
import com.eltaza.otrapp.db.DownloadTable;
import com.eltaza.otrapp.db.ModelNotFoundException;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.tasks.DownloadController;

import java.util.ArrayList;

/**
 * Entry activity: logs the active downloads and starts the plugin activity,
 * loading the stations first if the first run is not completed yet.
 */
public class LauncherActivity extends SherlockFragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		DownloadTable model;
		try
		{
			model = (DownloadTable) SharedDatabaseHelper.getInstance(this).getModel(DownloadTable.contentUriName);
	    	// The cast assumes getActive returns DownloadController items. Each active download is
	    	// logged with its title, file and state.
	    	for (DownloadController controller : (ArrayList<DownloadController>) model.getActive(this))
	    	{
	    		AppUtils.logWithTag("OTRAPP.DOWNLOAD.TEST", "title=" + controller.getItem().getTitle() + " path=" + controller.getFile() + " status=" + controller.getState());
	    	}
		} catch (ModelNotFoundException e)
		{
			e.printStackTrace();
		}
		
		// Until FIRST_RUN2 is true, stations are loaded first and FirstRunChannelListCallback
		// receives the result. The plugin activity is not started directly from here in that case.
		boolean firstRunDone = AppUtils.getBooleanPref(this, "FIRST_RUN2", false);
		if (!firstRunDone)
		{
			OtrSessionManager.getInstance(this).loadStations(this, new FirstRunChannelListCallback(this));
		} else
		{
			startPluginActivity();
		}
	}
	
	private void startPluginActivity()
	{
        Intent intent = new Intent(this, OTRFFPluginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 50 marks this launch. When the plugin activity returns, onActivityResult
        // finishes this launcher.
        startActivityForResult(intent, 50);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result for code 100 opens the plugin activity. Other codes are ignored and the
		// launcher stays open.
		if (requestCode == 100)
		{
			startPluginActivity();
		} else if (requestCode == 50)
		{
			finish();
		}
	}
}
