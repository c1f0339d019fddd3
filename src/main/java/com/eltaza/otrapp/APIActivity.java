/*
 * Handles requests passed in as a Bundle, one or several per intent, and turns each into a
 * DownloadTask. Each task is then sent to the session manager to download, home-load or record.
 * onCreate starts the download service and registers this activity as its connection callback.
 * onResume connects to the service and onDestroy disconnects, so the binder lives as long as the
 * activity. Each request's program data comes from a JSON string in the bundle. Its action key
 * decides which session call and callback handle it.
 */
package com.eltaza.otrapp;

import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otractivity.dialogs.Base64;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.services.DownloadConnectionCallback;
import com.eltaza.otrapp.services.DownloadServiceManager;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

public class APIActivity extends SherlockFragmentActivity implements DownloadConnectionCallback
{
	/**
	 * Created lazily in onCreate or onResume. It is shared by the service lifecycle calls and
	 * attached to every task as user data.
	 */
	private DownloadServiceManager serviceBinder = null;

	@Override
	protected void onResume()
	{
		super.onResume();
		if (this.serviceBinder == null)
		{
			serviceBinder = new DownloadServiceManager();
		}
		if (this.serviceBinder != null) {
			this.serviceBinder.connect(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (this.serviceBinder != null) {
			this.serviceBinder.disconnect(this);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (this.serviceBinder == null)
		{
			serviceBinder = new DownloadServiceManager();
		}
		if (this.serviceBinder != null) {
			this.serviceBinder.startService(this);
		}
		// The callback is registered before any action runs, so onConnected and onDisconnected log
		// connection changes from the start.
		this.serviceBinder.addConnectionCallback(this);

		AppUtils.logWithTag("API.RECEIVER", "onReceive");

		if (getIntent().getBundleExtra("passBundle") != null)
		{
			final Bundle bundle = getIntent().getBundleExtra("passBundle");

			final String action = bundle.getString("action");
			final int actionCount = bundle.getInt("action_count");
			// A bundle with neither a plain action nor a count holds nothing to process, so
			// creation returns early.
			if (action == null && actionCount == 0)
			{
				return;
			}

			// With a count, keys are numbered from 1. For example, action_count 2 handles
			// action1/pilot1, then action2/pilot2. Without a count, the unsuffixed action and
			// pilot keys are used once.
			if (actionCount > 0)
			{
				for (int i = 0; i < actionCount; i++)
				{
					handleAction(bundle, "" + (i + 1));
				}
			} else
			{
				handleAction(bundle, "");
			}
		} else
		{
			// Without the passBundle extra there is nothing to handle, so an error toast is shown
			// and the activity closes.
			Toast.makeText(this, getString(R.string.oops_x, "(1)"), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void handleAction(final Bundle bundle, final String suffix)
	{
		// Only action and pilot carry the suffix; title, station, epgid and filerequest are read
		// from the same shared keys for every request.
		final String action = bundle.getString("action" + suffix);
		final String title = bundle.getString("title");
		final String station = bundle.getString("station");
		final long epgId = bundle.getLong("epgid", 0);
		final String filerequest = bundle.getString("filerequest");
		final String pilotJson = bundle.getString("pilot" + suffix);
		
		DownloadTask program = new DownloadTask();
		try {
			// The pilot JSON must contain startDate, endDate, epgId and title. If any is missing
			// or the JSON is malformed, this request is skipped and later ones still run.
			JSONObject json = new JSONObject(pilotJson);
			program.setBegin(json.getLong("startDate"));
			program.setEnd(json.getLong("endDate"));
			program.setEpgId(json.getLong("epgId"));
			program.setTitle(json.getString("title"));
			// The file request is derived only from the JSON epgId, Base64-encoded from its
			// decimal string, not from the bundle's filerequest value.
			program.setFileRequest("http://www.eltaza.com/downloader/api/request_file2.php?epgid=" + Base64.encode(String.valueOf(program.getEpgId())));
			program.setUserData(serviceBinder);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return;
		}

		final OtrSessionManager otrSession = OtrSessionManager.getInstance(this);
		
		// An action other than download, homeload or record builds the task but starts nothing.
		if (action.equals("download"))
		{
			otrSession.loadFileLists(new DownloadCostListener(this, program), program);
		} else if (action.equals("homeload"))
		{
			otrSession.loadFileLists(new HomeLoadCostCallback(this, program), program);
		} else if (action.equals("record"))
		{
			final EpgItem epgProgram = new EpgItem();
			epgProgram.setEpgId(epgId);
	        // Recording is scheduled by the epg id from the pilot JSON.
	        otrSession.scheduleRecordings(this, new RecordingStatusCallback(this, program), program.getEpgId());
		}
	}

	@Override
	public final void onConnected()
	{
		AppUtils.logWithTag("API.RECEIVER", "Connected to service");
	}

	@Override
	public final void onDisconnected()
	{
		AppUtils.logWithTag("API.RECEIVER", "Disconnected from service");
	}
}
