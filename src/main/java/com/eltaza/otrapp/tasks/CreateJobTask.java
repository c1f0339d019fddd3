/*
 * Asks the server to create one recording job per EPG id on a background thread and reports each
 * answer to a RequestListener. The caller executes it with Long ids. onPreExecute calls onSuccess
 * and shows a cancelable spinner, and createJobs sends one request per id and collects the
 * response bodies. onPostExecute maps each body to onStart or an onRetry code and ends with
 * onFailure. If the dialog is cancelled, the task is cancelled and onCancelled sends only
 * onFailure.
 */
package com.eltaza.otrapp.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.net.AcceptAllRetryPolicy;
import com.eltaza.net.AuthException;
import com.eltaza.net.RequestListener;
import com.eltaza.net.RetryLimitException;
import com.eltaza.encoding.Base64Encoder;
import com.eltaza.otrapp.download.OtrSessionManager;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;

public final class CreateJobTask extends AsyncTask
{
	/** callback to communicate with dialog */
	private RequestListener callback = null;
	/** client for the API calls */
	private OtrSessionManager client = null;
	/** Activity that started the task */
	private Context context = null;
	/** dialog for the progress */
	private ProgressDialog progressDialog = null;
	
	/** simple constructor */
	public CreateJobTask(Context c, OtrSessionManager o, RequestListener cb)
	{
		callback = cb;
		client = o;
		context = c;
		progressDialog = new ProgressDialog(c);
	}
	
	// part of the AsyncTask, handles its own thread here
	@Override protected final String[] doInBackground(Object... l){ return createJobs(Arrays.copyOf(l, l.length, Long[].class)); }
	@Override protected final void onPreExecute(){
		callback.onSuccess();
		progressDialog.setTitle(context.getString(R.string.loading));
		progressDialog.setMessage(context.getString(R.string.progress_set_recording));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		// Cancelling the dialog calls cancel(true) on this task through CreateJobCancelListener,
		// which routes the end to onCancelled instead of onPostExecute.
		progressDialog.setOnCancelListener(new CreateJobCancelListener(this));
		progressDialog.show();
	}
	// a cancelled task skips onPostExecute; the callback still hears that it is done
	@Override protected final void onCancelled(){ callback.onFailure(); }
	
	/** method for executing the task. reports the result of each
	 *  recording job to the callback.
	 *  if there are no results, the callback is notified of no job done. */
	@Override protected final void onPostExecute(Object m)
	{
		String[] resultList = (String[])m;
		try{ progressDialog.dismiss(); progressDialog = null; }catch(Exception e){}
		
		// An empty id list sends onRetry(0) once; the loop then does nothing and onFailure still
		// follows.
		if(resultList.length==0)
			callback.onRetry(0);
		
		for(String RES : resultList)
		{
			// A null entry is an id whose request threw, and it is reported like an unknown
			// answer. Example: answers {"OK", null, "DOUBLE"} give onStart, onRetry(0),
			// onRetry(1), then onFailure.
			if(RES!=null)
			{
				if(RES.equals("OK"))
					callback.onStart();
				else if(RES.equals("SHOW_ALREADY_STARTED"))
					callback.onRetry(2);
				else if(RES.equals("DOUBLE"))
					callback.onRetry(1);
				else
					callback.onRetry(0);
			}else callback.onRetry(0);
		}
		callback.onFailure();
	}
	
	/** asks the server to set a recording job for each EPG id */
	private String[] createJobs(Long... epgIds)
	{
		// One slot per id in the same order; a slot stays null when its request throws, and the
		// loop goes on with the next id.
		String[] results = new String[epgIds.length];
		for(int i=0; i<epgIds.length; i++)
		{
			try{
				String wget = "";
				String apikey = client.getApiKey();
				
				// The id is turned into its decimal string and passed through Base64Encoder.encode
				// before it goes into the URL.
				String url = "http://www.broadcast-portal.example/index.php?aktion=createJob" +"&cs="+URLEncoder.encode(apikey, "UTF-8")
					        +"&api=true&byid=true"
					        +"&email="+""+"&pass="+""
					        +"&epgid="+Base64Encoder.encode(String.valueOf(epgIds[i]));
				wget = client.request(url, null, new AcceptAllRetryPolicy()).getBody();
				results[i] = wget;
			}
			catch(IOException f2){ f2.printStackTrace(); }
			catch(RetryLimitException e2) {e2.printStackTrace(); }
			catch(AuthException e2) {e2.printStackTrace(); }
		}
		
		return results;
	}
}
