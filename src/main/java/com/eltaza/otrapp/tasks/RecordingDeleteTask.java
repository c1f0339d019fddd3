/*
 * Sends one delete request per recording id on a background thread under a cancelable spinner
 * dialog. Each reply is kept in the slot that matches its id, and each slot is reported to the
 * listener on the UI thread. Unlike the other tasks, onFailure comes after the per-id callbacks,
 * so a run over n ids can call onStart or onRetry n times before it.
 */
package com.eltaza.otrapp.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.net.AcceptAllRetryPolicy;
import com.eltaza.net.HttpResponse;
import com.eltaza.net.RequestListener;
import com.eltaza.encoding.Base64Encoder;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.download.OtrSessionManager;

import java.net.URLEncoder;

public final class RecordingDeleteTask extends AsyncTask<Long, Long, String[]> {

    private RequestListener listener = null;
    private Context context = null;
    private ProgressDialog progressDialog = null;
    private long lastId = 0;
    
    private OtrSessionManager client = null;
    

	public RecordingDeleteTask(Context context, OtrSessionManager client, RequestListener listener) {
    	super();
        this.context = context;
        this.client = client;
        this.listener = listener;
        progressDialog = new ProgressDialog(context);
    }

    @Override
    protected final void onPreExecute() {
        listener.onSuccess();
        progressDialog.setTitle(context.getString(R.string.loading));
        String msg = context.getString(R.string.removing_recording);
        progressDialog.setMessage(msg);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new RecordingDeleteCancelListener(this));
        progressDialog.show();
    }

    @Override
    protected final String[] doInBackground(Long... recordingIds) {
    	return deleteRecordings(recordingIds);
    }

    @Override
    protected final void onPostExecute(String[] result) {
        try {
            progressDialog.dismiss();
            progressDialog = null;
        } catch (Exception e) {
            // Oops, Dialog maybe has been already closed
        }

        // With no ids the loop has nothing to do, so the listener gets a single onRetry(0) and
        // then onFailure.
        if (result.length == 0) {
            listener.onRetry(0);
        }

        for (String resp : result) {
            if (resp != null) {
                // Success needs the body to equal this exact server text; for example, ids 1, 2
                // and 3 whose replies match, differ and throw give onStart, onRetry(1) and
                // onRetry(0), in that order.
                if (resp.equals("<font color='green'><b>Aufnahme gel\u00f6scht.</b>")) {
                    listener.onStart();  // OK
                } else {
                    listener.onRetry(1);  // BAD
                }
            } else {
                listener.onRetry(0);
            }
        }
        listener.onFailure();
    }

    @Override
    protected final void onCancelled() {
        // a cancelled task skips onPostExecute; the listener still hears that it is done
        listener.onFailure();
    }

	private String[] deleteRecordings(Long... epgIds) {
		String[] responses = new String[epgIds.length];
		
		for (int i = 0; i < epgIds.length; i++) {
			// Each id has its own try, so a failure leaves null in that slot and the loop moves on
			// to the next id.
			try {
				final Long epgId = epgIds[i];
				
				// get settings
				UserSettings settings = UserSettings.load(context);

                String cs = URLEncoder.encode(client.getApiKey(), "UTF-8");
				final String email = settings.getEmail();
				// The user id is the account email Base64-encoded and then URL-encoded; the
				// recording id is its decimal text Base64-encoded.
				final String userId = Base64Encoder.encode(email);
				final String epgid = Base64Encoder.encode(String.valueOf(epgId));

                final String urlstr = "http://www.media-portal.example/index.php?aktion=deleteJob&did=APP_ID&cs=" +
									  cs + "&uid=" + URLEncoder.encode(userId, "UTF-8") + "&epgid=" + epgid;

                final HttpResponse resp = this.client.request(urlstr, null, new AcceptAllRetryPolicy());
                responses[i] = resp.getBody();
			}
			catch (Exception e) {
				// Failed
				e.printStackTrace();
				responses[i] = null;
			}
		}
		
		return responses;
	}
}
