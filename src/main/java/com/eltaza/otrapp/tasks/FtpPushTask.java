/*
 * Asks the server to push one named file to the FTP account stored in the user settings, and
 * reports the answer to a RequestListener. onPreExecute calls onSuccess and shows a cancelable
 * spinner. pushToFtp builds the request from the API key, the file name and the five FTP settings,
 * then extracts the text between RESULT tags from the body. onPostExecute closes the dialog, calls
 * onFailure, then maps that text to onStart or an onRetry code. A cancelled task sends only
 * onFailure.
 */
package com.eltaza.otrapp.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.net.AcceptAllRetryPolicy;
import com.eltaza.net.AuthException;
import com.eltaza.net.RequestListener;
import com.eltaza.net.RetryLimitException;
import com.eltaza.otrapp.download.OtrSessionManager;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *	Sends the server an order to push a file to the FTP server
 *  given in the user settings.
 */
public final class FtpPushTask extends AsyncTask
{
	/**
	 * Supplies the API key and performs the HTTP request.
	 */
	private OtrSessionManager client;
	/** callback to communicate with dialog */
	private RequestListener callback = null;
	/** Activity that started the task */
	private Context context = null;
	/** dialog for the progress */
	private ProgressDialog progressDialog = null;
	
	public FtpPushTask(Context c, OtrSessionManager s, RequestListener cb)
	{
		context = c;
		callback = cb;
		client = s;
		progressDialog = new ProgressDialog(c);
	}
	
	// part of the AsyncTask, handles its own thread here
	@Override
	protected final String doInBackground(Object... s){ return pushToFtp((String)s[0]); }

	@Override protected final void onPreExecute(){
		callback.onSuccess();
		progressDialog.setTitle(context.getString(R.string.loading));
		progressDialog.setMessage(context.getString(R.string.sending_ftp));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new FtpPushCancelListener(this));
		progressDialog.show();
	}
	
	// a cancelled task skips onPostExecute; the callback still hears that it is done
	@Override protected final void onCancelled(){ callback.onFailure(); }
	
	/** method for executing the task. handed to the calling class. */
	@Override protected final void onPostExecute(Object m)
	{
		String RES = (String)m;
		try{ progressDialog.dismiss(); progressDialog = null; }catch(Exception e){}
		// onFailure always comes first, before exactly one outcome call.
		callback.onFailure();
		if(RES!=null)
		{
			// ADDED gives onStart, ERROR gives onRetry(3) and DOUBLE gives onRetry(1); each
			// returns early so no second outcome follows.
			if(RES.equals("ADDED")) {
				callback.onStart();
				return;
			}
			if(RES.equals("ERROR")) {
				callback.onRetry(3);
				return;
			}
			if(RES.equals("DOUBLE")) {
				callback.onRetry(1);
				return;
			}
			// Any other server text is logged and then, like a null result, ends in onRetry(0).
			AppUtils.logWithCaller("ERR: "+RES);
		}
		callback.onRetry(0);
	}
	
	/** sends the push order with the ftp data from the user settings
	 *  and returns the result of the server. */
	private String pushToFtp(String... fileNames)
	{
		String result = null;
		try{
			UserSettings settings = UserSettings.load(context);
			String response = "";
			String apikey = client.getApiKey();
			String url = "http://www.broadcast-portal.example/downloader/api/ftppush.php?"
				+"cs="+URLEncoder.encode(apikey, "UTF-8")
				+"&did=APP_ID"
				+"&filename="+URLEncoder.encode(fileNames[0], "UTF-8")
				+"&host="+URLEncoder.encode(settings.getFtpHost(), "UTF-8")
				+"&port="+URLEncoder.encode(settings.getFtpPort(), "UTF-8")
				+"&username="+URLEncoder.encode(settings.getFtpUsername(), "UTF-8")
				+"&password="+URLEncoder.encode(settings.getFtpPassword(), "UTF-8")
				+"&directory="+URLEncoder.encode(settings.getFtpDirectory(), "UTF-8");
			response = client.request(url, null, new AcceptAllRetryPolicy()).getBody();
			// Example: a body containing <RESULT>DOUBLE</RESULT> yields "DOUBLE"; with no match
			// the result stays null. Because '.' does not match line breaks, the tags and the
			// value must sit on one line.
			Matcher matcher = Pattern.compile("<RESULT>\\s*?(.+)\\s*?</RESULT>").matcher(response);
			if(matcher.find())
				result = matcher.group(1);
		}
		catch(IOException e){ e.printStackTrace(); }
		catch(RetryLimitException e) { e.printStackTrace(); }
		catch(AuthException e) { e.printStackTrace(); }
		// Null whenever the request throws or no RESULT tag is found.
		return result;
	}
}
