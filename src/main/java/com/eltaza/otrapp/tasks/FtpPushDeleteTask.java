/*
 * Runs the deletion requests on a background thread while a cancelable spinner dialog is shown,
 * then maps the single result string to listener calls. listener.onSuccess fires before the dialog
 * appears. listener.onFailure fires at the end of every run, finished or cancelled, and comes
 * before any result callback.
 */
package com.eltaza.otrapp.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.net.AcceptAllRetryPolicy;
import com.eltaza.net.AuthException;
import com.eltaza.net.HttpResponse;
import com.eltaza.net.RequestListener;
import com.eltaza.net.RetryLimitException;
import com.eltaza.otrapp.download.OtrSessionManager;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * AsyncTask that deletes the given FTP push jobs on the server.
 * Stops at the first failing request.
 */
public final class FtpPushDeleteTask extends AsyncTask<Long, Long, String> {

    private RequestListener listener = null;
    private Context context = null;
    private ProgressDialog progressDialog = null;

    private OtrSessionManager client = null;

    public FtpPushDeleteTask(Context context, OtrSessionManager client, RequestListener listener) {
    	super();
        this.context = context;
        this.listener = listener;
        this.client = client;
        progressDialog = new ProgressDialog(context);
    }

    @Override
    protected final void onPreExecute() {
        listener.onSuccess();
        progressDialog.setTitle(context.getString(R.string.loading));
        String msg = context.getString(R.string.remove_ftp);
        progressDialog.setMessage(msg);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new FtpPushDeleteCancelListener(this));
        progressDialog.show();
    }

    @Override
    protected final String doInBackground(Long... ftpPushIds) {
    	return deleteFtpPushes(ftpPushIds);
    }

    @Override
    protected final void onCancelled() {
        // a cancelled task skips onPostExecute; the listener still hears that it is done
        listener.onFailure();
    }

    @Override
    protected final void onPostExecute(String result) {
        // The dismiss is wrapped because the dialog may already be gone when the task finishes;
        // any exception it throws is swallowed.
        try {
            progressDialog.dismiss();
            progressDialog = null;
        } catch (Exception e) {
            // Oops, Dialog maybe has been already closed
        }
        listener.onFailure();

        if (result != null) {
            // "OK" calls onStart and "BAD" calls onRetry(1); for example, with ids 5, 6 and 7, an
            // IOException on 6 leaves 7 unsent and reports onRetry(1), while no ids at all give
            // "OK".
            if (result.equals("OK")) {
                listener.onStart();   // OK
            } else if (result.equals("BAD")) {
                listener.onRetry(1);    // BAD
            }
        } else {
            listener.onRetry(0);
        }
    }

	private String deleteFtpPushes(Long... ftppushIds)
	{
		String response = "OK";

        // The try wraps the whole loop, so the first failing request ends it and later ids are
        // never sent.
        try {
			
			for (final Long ftppushId: ftppushIds) {
                // Built per id from the session manager's API key and URL-encoded as UTF-8.
                final String cs = URLEncoder.encode(this.client.getApiKey(), "UTF-8");

				final String urlstr = "http://www.media-portal.example/downloader/api/deleteftppush.php" +
						"?ftppush_id=" + ftppushId + "&cs=" + cs + "&did=APP_ID";

                final HttpResponse resp = this.client.request(urlstr, null, new AcceptAllRetryPolicy());
                // The body is read but not inspected, so only an exception from the request makes
                // the result "BAD"; any reply from the server counts as success.
                resp.getBody();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			response = "BAD";
        } catch (RetryLimitException e) {
            e.printStackTrace();
            response = "BAD";
        } catch (AuthException e) {
            e.printStackTrace();
            response = "BAD";
        }
		
		return response;
	}
}
