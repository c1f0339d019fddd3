/*
 * Checks on a background thread whether a recording can be downloaded: the first URL's body is
 * either the text "0" or a second URL, whose body holds the download details. Every outcome is
 * reported to the user through the receiver's sendAlert, and onPostExecute adds a completion alert
 * after each run that is not cancelled.
 */
package com.eltaza.otrapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.AppUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadCheckTask extends AsyncTask<URL, Integer, Boolean> {

	private ProgressDialog progressDialog = null;
	private Context context = null;
	final FernsehfeeBroadcastReceiver receiver;

	public DownloadCheckTask(FernsehfeeBroadcastReceiver receiver, Context context) {

		this.receiver = receiver;
		this.context = context;

		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(R.string.search);
		progressDialog.setMessage(context.getString(R.string.search));

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(URL... params) {

		// only one URL string can be passed
		if (params.length != 1) {
			// Any other count, including none, ends the check without contacting a server.
			return false;
		}

		// Check if the download is ready to retrieve
		URL url = null;
		try {
			// Connect to the server
			HttpURLConnection urlConnection = (HttpURLConnection) params[0]
					.openConnection();
			try {
				String response = AppUtils.readStreamAsString(urlConnection
						.getInputStream());

				// Check the response for the requested URL
				if (response.equals("0")) {
					// Problem
					receiver.sendAlert(context, "This show is not ready yet.");
				} else {
					// A body that is not a well-formed URL throws MalformedURLException, which is
					// an IOException, so it ends up in the catch below.
					url = new URL(response);
				}
			} finally {
				// Disconnecting in finally releases the connection even when reading the stream
				// throws.
				urlConnection.disconnect();
			}

			// if everything ok
			if (url != null) {
				HttpURLConnection detailsConnection = (HttpURLConnection) url
						.openConnection();

				try {
					String details = AppUtils
							.readStreamAsString(detailsConnection
									.getInputStream());
					if (details.equals("0") || details.equals("")) {
						receiver.sendAlert(context,
								"Error getting show download details.");
					} else {
						receiver.sendAlert(context, "---|" + details
								+ "|---");
					}
				} finally {
					detailsConnection.disconnect();
				}
			} else {
				// Reached when the first response was "0"; the user has already been alerted.
				return false;
			}

		} catch (IOException e) {
			// couldn't connect to the server
			receiver.sendAlert(context, "Could not download recording: "
					+ e.toString());
			return false;
		}

		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		// post execution tasks here
		receiver.sendAlert(context, "Task has completed.");
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

}
