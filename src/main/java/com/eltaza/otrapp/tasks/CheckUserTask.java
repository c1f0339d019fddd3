/*
 * Checks a download item's file request with the server on a background thread and reports the
 * outcome to a RequestListener. onPreExecute calls onSuccess and shows a progress dialog. validate
 * sends the request with the API key and passes the body to the item's parseFileList.
 * onPostExecute closes the dialog, calls onFailure, then calls onStart for "OK" or onRetry(0) for
 * anything else. The context must be a SherlockFragmentActivity, because it is cast to one to show
 * the dialog.
 */
package com.eltaza.otrapp.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.eltaza.net.AcceptAllRetryPolicy;
import com.eltaza.net.AuthException;
import com.eltaza.net.RequestListener;
import com.eltaza.net.RetryLimitException;
import com.eltaza.net.HttpResponse;
import com.eltaza.cache.CacheProvider;
import com.eltaza.otrapp.dialogs.ProgressDialogFragment;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CheckUserTask extends AsyncTask
{
	/** client for HTTP communication */
	private OtrSessionManager client;
	/** serves for communication with the calling class */
	private RequestListener callback = null;
	/** Activity that started the task */
	private Context context = null;
	/** Dialog to show loading progress */
	private ProgressDialogFragment dialog = null;

	/** simple constructor */
	public CheckUserTask(Context c, OtrSessionManager s, RequestListener cb)
	{
		context = c;
		client = s;
		callback = cb;
	}
	
	// part of the AsyncTask, handles its own thread here
	@Override protected final String doInBackground(Object... fl)  { return validate((DownloadTask)fl[0]); }
	@Override protected final void onPreExecute(){
		callback.onSuccess();
		
		dialog = ProgressDialogFragment.newInstance();
		dialog.show(((SherlockFragmentActivity)context).getSupportFragmentManager(),
				ProgressDialogFragment.TAG+getClass().getSimpleName());
	}
	
	/** when AsyncTask is complete, PostExecute determines the result. */
	@Override protected final void onPostExecute(Object m)
	{
		 String data = (String)m;
		 // Exceptions from dismissing are swallowed so the listener calls below always run.
		 try{ dialog.dismiss(); dialog = null; }catch(Exception e){}
		
		 callback.onFailure();
		 // A null result from validate, meaning there was no usable file request, is handled the
		 // same way as "BAD".
		 if(data!=null && data.equals("OK"))
			 callback.onStart();
		 else callback.onRetry(0);
	}
	
	/** requests the file list for the file request of the item and parses it */
	private String validate(DownloadTask... tasks)
	{
		if(tasks[0]==null || tasks[0].getFileRequest()==null || tasks[0].getFileRequest().equals(""))
			return null;
		
		// Stays true unless parseFileList accepts a non-empty body, so every other path returns
		// "BAD".
		boolean bad = true;
		try{
			CacheProvider.getCache(context);
			
			String apikey = client.getApiKey();
			
			// MD5 of the file request, the result is not used
			MessageDigest.getInstance("MD5").digest(tasks[0].getFileRequest().getBytes()).toString();
			
			// retrieve data
			String data= "";
			HttpResponse toValidate = null;
			try {
				// The file request must already hold a query string, because the added parameters
				// begin with '&'; only the key is URL-encoded.
				String url = tasks[0].getFileRequest()+"&cs="+URLEncoder.encode(apikey,"UTF-8")+"&did=APP_ID";
				toValidate = client.request(url, null, new AcceptAllRetryPolicy());
			} catch (RetryLimitException e2) {
				e2.printStackTrace();
			} catch (AuthException e2) {
				e2.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			
			// If the request threw, toValidate is null and data stays empty, so nothing is parsed
			// and the result is "BAD".
			if(toValidate!=null)
			{
				data = toValidate.getBody();
				if(toValidate.errorCode!=null && toValidate.errorCode.equals("BAD_USER"))
					callback.onRetry(2);
			}
			
			// parse the received file list
			if(data.equals("")==false){
				// A rejected body reports onRetry(1) here, and onPostExecute then adds onRetry(0)
				// for the resulting "BAD".
				if(tasks[0].parseFileList(data)==false)
					callback.onRetry(1);
				else bad = false;
			}
		}
		catch (NoSuchAlgorithmException e1) {}
		
		return bad==false ? "OK" : "BAD";
	}
}
