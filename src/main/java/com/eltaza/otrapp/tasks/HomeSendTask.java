/*
 * Sends one checksummed request per entry, in order, on a background thread and builds a JSON
 * array of each entry's outcome. onPostExecute reads that array back on the UI thread. It stores
 * each entry's result as a boolean preference keyed by its epgId. The listener then hears onRetry
 * with the failure count, or onStart when every entry succeeded. As in the other tasks, onSuccess
 * fires before the dialog and onFailure fires at the end.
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
import com.eltaza.encoding.Base64Encoder;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask that sends the URLs of the given entries to the home-load service
 * and records for each entry whether the server accepted it.
 */
public final class HomeSendTask extends AsyncTask<DownloadTask, String, String> {

    private RequestListener listener = null;
    private Context context = null;
    private ProgressDialog progressDialog = null;

    private OtrSessionManager client = null;

    public HomeSendTask(Context context, OtrSessionManager client, RequestListener listener) {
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
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        String msg = context.getString(R.string.progress_homeloading);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new HomeSendCancelListener(this));
        progressDialog.show();
    }

    @Override
    protected final String doInBackground(DownloadTask... epgs) {
    	return sendEpgUrls(epgs);
    }

    @Override
    protected final void onCancelled() {
        // a cancelled task skips onPostExecute; the listener still hears that it is done
        listener.onFailure();
    }

    @Override
    protected final void onPostExecute(String result) {
        try {
            progressDialog.dismiss();
            progressDialog = null;
        } catch (Exception e) {
            //Oops, Dialog maybe has been already closed
        }

        listener.onFailure();
        int failedSends = 0;

        if (!result.equals("")) {
            try {
			    // A JSONException here is only logged, so items after it get no preference and the
			    // listener gets neither onRetry nor onStart.
			    JSONArray jArray = new JSONArray(result);
			    
			    for (int i = 0; i < jArray.length(); i++) {
			    	JSONObject json = jArray.getJSONObject(i);
			    	
			    	//get results and check them
			    	long epgId = json.getLong("epgId");
			    	String returned = json.optString("returned");
			    	
			    	// Only an exact "OK" body counts as accepted; anything else, including a
			    	// missing body, stores false for that epgId.
			    	if (!returned.equals("OK")) {
			            failedSends += 1;
			            AppUtils.putBooleanPref(context.getApplicationContext(),
			                    "com.eltaza.otrapp.show.homeloaded="+epgId, false);
			    	}
			    	else {
			            AppUtils.putBooleanPref(context.getApplicationContext(),
                                "com.eltaza.otrapp.show.homeloaded="+epgId, true);
			    	}
			    }

                // Check if any sends failed
                if (failedSends > 0 || jArray.length() == 0) {
                    // An empty array, as when no entry had a URL, also lands here as onRetry(0);
                    // for example, three entries where one returns "OK", one returns other text
                    // and one throws give failedSends 2 and onRetry(2).
                    listener.onRetry(failedSends);
    			}
				else {
					// Success
					listener.onStart();
				}
            
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            listener.onRetry(0);
        }
    }

	private String sendEpgUrls(DownloadTask... tasks) {
		
		JSONArray array = new JSONArray();
		
		// For each task
		for (DownloadTask task : tasks) {
            final String originalUrl = task.getUrl();
            
            // Entries without a URL are skipped entirely and add no item, so they get no
            // preference and are not counted as failed.
            if (originalUrl != null) {
                // UnsupportedEncodingException must be caught before IOException because it is a
                // subclass of it, and the reverse order would not compile; any caught exception
                // ends only this entry and the loop goes on.
                try {
                    final String title = task.getTitle();
                    // The checksum is an MD5 over the URL and title wrapped in fixed text; the
                    // server receives both values Base64-encoded and then URL-encoded alongside
                    // it.
                    final String key = "SALT_1 " + originalUrl + " SALT_2 " + title + " SALT_3";
                    final String keyhash = AppUtils.md5(key);

                    // do URLEncode thing
                    final String cs = URLEncoder.encode(keyhash, "UTF-8");
                    final String b64u = Base64Encoder.encode(originalUrl);
                    final String u = URLEncoder.encode(b64u, "UTF-8");
                    final String b64ti = Base64Encoder.encode(title);
                    final String t = URLEncoder.encode(b64ti, "UTF-8");

                    final String urlstr = "http://www.media-portal.example/v2/ajax/send_url_to_hlt.php"
                            + "?t=" + t + "&u=" + u + "&cs=" + cs;

					//create return
					JSONObject json = new JSONObject();
					json.put("epgId", task.getEpgId());
					json.put("title", task.getTitle());
                    
                    // add item; it keeps no "returned" when the request fails, which counts as failed
					array.put(json);

                    // send the request to the server
                    HttpResponse resp = this.client.request(urlstr, null, new AcceptAllRetryPolicy());
                    String body = resp.getBody();
                    json.put("returned", body);
                    
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is always available => ignore
				} catch (RetryLimitException e) {
					e.printStackTrace();
				} catch (AuthException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }
        
        // Always returns JSON array text, "[]" when no item was added.
        return array.toString();
	}
}
