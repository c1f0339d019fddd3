/*
 * Screen launched with search extras. It starts and connects the download service, builds a file
 * search URL from the extras, and runs a lookup task for DOWNLOAD or a record task for RECORD,
 * with progress written to its text view. The reportFile methods let other classes in the package
 * pass on download events, each on its own new thread.
 */
package com.eltaza.fernsehfee.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.eltaza.otrapp.services.DownloadConnectionCallback;
import com.eltaza.otrapp.services.DownloadManager;
import com.eltaza.otrapp.services.DownloadServiceManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

public class MainActivity extends FragmentActivity implements DownloadConnectionCallback {
	DownloadServiceManager service = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		final Intent intent = getIntent();
		// Without extras nothing is started and the screen stays empty.
		if (intent != null && intent.getExtras() != null) {
			service = DownloadServiceManager.getInstance();
			if (service != null) {
				service.startService(this);
				// The service is started, connected and given this activity as its connection
				// callback, whose two methods here do nothing.
				service.connect(this);
				service.addConnectionCallback(this);
			}

			DownloadManager controller = DownloadManager.getInstance(getApplicationContext());
			controller.setListener(new DownloadServiceListener(this));


			final TextView textView = (TextView) findViewById(R.id.text);

		    // Build the search URL from the extras.
		    URL searchServlet = null;
		    final Bundle searchBundle = intent.getExtras();
		    // action, title, channel_name_1 and channel_name_2 must be present, since equals and
		    // URLEncoder.encode throw on null; a missing time_start reads as 0.
		    if (searchBundle.getString("action").equals("DOWNLOAD")) {
		        try {
		            long timeStart = searchBundle.getLong("time_start");
		            String title = URLEncoder.encode(searchBundle.getString("title"),"UTF-8");
		            String channelName2 = URLEncoder.encode(searchBundle.getString("channel_name_2"),"UTF-8");
		     
		            // Values are form-encoded, so a title A B becomes A+B, and time_start is
		            // printed as a decimal number.
		            searchServlet = new URL(String.format("http://media-app.example/downloader/api/search_file.php?channel_name_1=%s&channel_name_2=%s&title=%s&time_start=%s", 
                            URLEncoder.encode(searchBundle.getString("channel_name_1"),"UTF-8"),
                            channelName2,
                            title,
		                    timeStart));
		            // ShowLookupTask gets the raw, unencoded channel_name_2 and title; encoding
		            // and URL errors in this branch are dropped.
		            new ShowLookupTask(this, searchBundle.getString("channel_name_2"), searchBundle.getString("title"), timeStart, new ActivityLogReporter(this, textView)).execute(searchServlet);
		        } catch (UnsupportedEncodingException e) {
		        	// ignored
		        } catch (IOException e) {
		        	// ignored
				}
		    } else if (searchBundle.getString("action").equals("RECORD")) {
		        try {
		            long timeStart = searchBundle.getLong("time_start");
		            String title = URLEncoder.encode(searchBundle.getString("title"),"UTF-8");
		            String channelName2 = URLEncoder.encode(searchBundle.getString("channel_name_2"),"UTF-8");
		     
		            searchServlet = new URL(String.format("http://media-app.example/downloader/api/search_file.php?channel_name_1=%s&channel_name_2=%s&title=%s&time_start=%s", 
                            URLEncoder.encode(searchBundle.getString("channel_name_1"),"UTF-8"),
                            channelName2,
                            title,
		                    timeStart));
		            // RecordShowTask gets the encoded channel name and title, and failures in this
		            // branch go to showError.
		            new RecordShowTask(this, channelName2, title, new TextViewLogReporter(this, textView)).execute(searchServlet);
		        } catch (UnsupportedEncodingException e) {
		        	showError("Error: " + e.toString());
		        } catch (IOException e) {
		        	showError("Error: " + e.toString());			
				}
		    }
		}
		
	}

	private void showError(String message) {
		// Each call starts a new thread for its runnable; the report methods below do the same for
		// file events with the file name, id and, for progress, a percentage.
		new Thread(new ActivityToastRunnable(this, message)).start();
	}

	void reportFileStarted(String filename, int id) {
		new Thread(new FileStartedRunnable(this, filename, id)).start();
	}

	void reportFileProgress(String filename, int id, int percent) {
		new Thread(new FileProgressRunnable(this, filename, id, percent)).start();
	}

	void reportFileCompleted(String filename, int id) {
		new Thread(new FileCompletedRunnable(this, filename, id)).start();
	}

	void reportFileFailed(String filename, int id) {
		new Thread(new FileFailedRunnable(this, filename, id)).start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public final void onConnected() {
	}

	@Override
	public final void onDisconnected() {
	}
}
