/*
 * Fetches the list of FTP push items from the service in the background while a cancelable spinner
 * dialog is shown. fetchFtpList parses the response, passes the items to the listener directly
 * from the worker thread and returns OK or ERROR. onPostExecute closes the dialog and turns that
 * word into listener calls. The listener gets onSuccess before the dialog appears and onFailure
 * once the work is over, whether it finished or was cancelled.
 */
package com.eltaza.otrapp.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.net.AcceptAllRetryPolicy;
import com.eltaza.net.AuthException;
import com.eltaza.net.RetryLimitException;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.ftp.FtpListListener;
import com.eltaza.otrapp.ftp.FtpPushItem;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public final class FtpListTask extends AsyncTask {
    private FtpListListener listener = null;
    private Context context = null;
    private ProgressDialog progressDialog = null;
    private OtrSessionManager session;

    private String fetchFtpList() {
        // ERROR remains the result for a null or empty body and for every caught exception, so
        // only a parsed response yields OK.
        String output = "ERROR";
        try {
            String apikey = this.session.getApiKey();
            // The API key is URL-encoded into the query string, and the request is made with
            // AcceptAllRetryPolicy.
            String response = this.session
                    .request("http://www.tvservice.example/downloader/api/ftppushs.php?" +
                            "ftppush_id=&cs=" +
                            URLEncoder
                            .encode(
                                    apikey,
                                    "UTF-8") +
                            "&did=124", null, new AcceptAllRetryPolicy())
                    .getBody();

            // error if null or empty
            if ((response == null) || response.equals("")) {
                output = "ERROR";
            } else {
                ArrayList<FtpPushItem> pushItems = FtpPushItem.parseItems(response);
                // onLoaded runs here on the background thread, before onPostExecute.
                this.listener.onLoaded(pushItems);
                output = "OK";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RetryLimitException e) {
            e.printStackTrace();
        } catch (AuthException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return output;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return fetchFtpList();
    }

    @Override
    protected final void onCancelled() {
        // a cancelled task skips onPostExecute; the listener still hears that it is done
        listener.onFailure();
    }

    @Override
    protected final void onPostExecute(Object param) {
        String output = (String) param;
        try {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        } catch (Exception e) {
            // Ignore this.
        }
        // onFailure comes first in every outcome. Then OK maps to onStart, ERROR to onRetry(1),
        // and any other or null value to onRetry(0), with non-null values logged first.
        listener.onFailure();
        if (null != output) {
            if (output.equals("OK")) {
                listener.onStart();
                return;
            } else if (output.equals("ERROR")) {
                listener.onRetry(1);
                return;
            } else {
                AppUtils.logWithCaller("ERR: " + output);
            }
        }
        listener.onRetry(0);
    }

    public FtpListTask(Context context, OtrSessionManager session, FtpListListener listener) {
        this.context = context;
        this.listener = listener;
        this.session = session;
        // The dialog is built here but configured and shown only in onPreExecute.
        this.progressDialog = new ProgressDialog(context);
    }

    @Override
    protected final void onPreExecute() {
        this.listener.onSuccess();
        this.progressDialog.setTitle(this.context.getString(R.string.loading));
        this.progressDialog.setMessage(this.context.getString(R.string.get_ftp_list));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(true);
        // Cancel task when progress dialog got cancelled:
        this.progressDialog.setOnCancelListener(new FtpListCancelListener(this));
        this.progressDialog.show();
    }
}
