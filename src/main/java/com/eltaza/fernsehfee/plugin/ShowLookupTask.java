/*
 * Resolves a show's download on a background thread using one HttpClient and four requests in
 * order. It fetches and hashes a daily code, logs in with the stored email and a password hash,
 * reads the show's JSON from the caller's URL, then fetches the file list from the address that
 * JSON names. Every step reports through reportMessage, which feeds both the StatusReporter and a
 * new ToastTask thread. Any failure returns false, and onPostExecute then schedules a
 * ReporterFinishTask three seconds later. Success opens CostDialogGeneral with a
 * SearchCallbackRelay, which calls back into reportMessage, context and listener.
 */
package com.eltaza.fernsehfee.plugin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.services.DownloadServiceManager;
import com.eltaza.otrtvpilot.data.Station;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

/**
 * Background task that logs in to the recorder web service, resolves the
 * download address of a show and then opens the cost dialog for it.
 */
public final class ShowLookupTask extends AsyncTask<URL, Void, Boolean> {
    
    /** 
     * Progress dialog prepared for the search.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Channel name set as the title of the station.
     */
    private String channelName = null;

    /**
     * Title passed to the download task.
     */
    private String title = null;

    /**
     * EPG identifier passed to the download task.
     */
    private long epgId = 0;
    
    /**
     * Used for strings, for starting PluginSettings and, cast to FragmentActivity, for the cost
     * dialog; it is package-visible so SearchCallbackRelay can read it.
     */
    Context context = null;

    /**
     * Download service; never set here.
     */
    private DownloadServiceManager downloadService = null;
    
    /**
     * Receives the progress and error messages of this task.
     */
    StatusReporter listener = new SilentStatusReporter();
    
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Creates the task with the default silent status reporter.
     * @param context Context used for resources, dialogs and activities.
     * @param channelName Channel of the show to look up.
     * @param title Title of the show.
     * @param epgId EPG identifier of the show.
     */
    private ShowLookupTask(Context context, String channelName, String title,
            long epgId) {
        super();
        this.channelName = channelName;
        this.title = title;
        this.context = context;
        this.downloadService = null;
        this.epgId = epgId;
        
        // When called through the public constructor, this message reaches the default
        // SilentStatusReporter, because the caller's reporter is assigned only after this
        // constructor returns.
        listener.showMessage("Getting details for: " + channelName + " - " + title + "...");
        
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.search);
        progressDialog.setMessage(context.getString(R.string.search));
    }

    /**
     * Creates the task reporting its progress to the given reporter.
     * @param context Context used for resources, dialogs and activities.
     * @param channelName Channel of the show to look up.
     * @param title Title of the show.
     * @param epgId EPG identifier of the show.
     * @param listener Receives the progress and error messages.
     */
    public ShowLookupTask(Context context, String channelName, String title,
            long epgId, StatusReporter listener) {
        this(context, channelName, title, epgId);
        // Replaces the silent default, so every later message goes to the caller's reporter.
        this.listener = listener;
    }

    /**
     * Logs in, reads the show details and resolves the download address.
     * @param urls Exactly one address returning the show details as JSON.
     * @return Whether the cost dialog was shown.
     */
    private Boolean resolveStream(URL... urls) {
        // AsyncTask worker threads are pooled, so the raised priority stays on the thread after
        // this task ends.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        // Only urls[0] is ever read, so any other count is rejected before network work;
        // onPostExecute then still schedules the finish.
        if (urls.length != 1) {
            return false;
        }
        boolean ret = true;
        try
        {
            // Sets a process-wide system property, not just one for this client.
            System.setProperty( "java.net.preferIPv4Stack" , "true");
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Connection and read timeouts are both 15 seconds; a stalled request ends in an
            // IOException, reported as Error 14 unless a nearer handler catches it.
            int timeoutConnection = 15000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutConnection);
            int timeoutSocket = 15000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            // The DownloadTask gathers station, title, EPG id and later the parsed file list, and
            // is what the cost dialog receives.
            DownloadTask downloadTask = new DownloadTask();

            Station station = new Station();
            station.setTitle(channelName);
            downloadTask.setUserData(station);
            downloadTask.setTitle(title);
            downloadTask.setEpgId(epgId);

            reportMessage(context.getString(R.string.get_show_details));

            // get code of the day
            String url = "http://www.media-api.example/downloader/api/getcode.php";
            HttpGet httpGet = new HttpGet(url);
            reportMessage(context.getString(R.string.get_checksum));
            
            HttpResponse httpResponse = null;
            String content = null;
            httpResponse = httpClient.execute(httpGet);
            content = AppUtils.readStreamAsString(httpResponse.getEntity()
                .getContent());
            // Returns false without any message; onPostExecute still finishes the reporter.
            if (TextUtils.isEmpty(content)) {
                return false;
            }
            
            // wrap with chars
            content = "xedfgbnztr4czi5f" + content + "nmjki7uzgfefez";
            // perform hash
            final String dailyCode = new String(Base64.encodeBase64(DigestUtils.md5(
                content)));
            if (TextUtils.isEmpty(dailyCode)) {
                reportMessage("Error 1.");
                return false;
            }

            // login
            UserSettings userSettings = UserSettings.load(context);
            final String email = userSettings.getEmail();
            final String password = userSettings.getPassword();
            // append chars
            content = password + "9xc454xc9i9jv";
            // hash once more
            final String hash = new String(Base64.encodeBase64(DigestUtils.md5(
                content)));
            
            // The Base64 values are URL-encoded because their '+', '/' and '=' characters would
            // otherwise change meaning inside a query string.
            url = "http://www.media-api.example/downloader/api/login2.php?"
                    + "did=124"
                    + "&cs=" + URLEncoder.encode(dailyCode, "UTF-8")
                    + "&email=" + URLEncoder.encode(email, "UTF-8")
                    + "&pass="
                    + "&hash=" + URLEncoder.encode(hash, "UTF-8");
            httpGet = new HttpGet(url);

            try {
                reportMessage(context.getString(R.string.logging_in)
                    + " " + email);
                // An IOException during login returns false after only a stack trace, unlike the
                // later requests, which report a numbered error.
                httpResponse = httpClient.execute(httpGet);
                // the body is not used; consuming it frees the connection for the next request
                EntityUtils.consume(httpResponse.getEntity());
            } catch (IOException ex) {
                ex.printStackTrace();
                return false;
            }
            // Only the status code decides whether the login worked, since the body was discarded
            // unread.
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                reportMessage("Error 2.");
                return false;
            }

            // execute the predefined URL covering starttime etc.
            httpGet = new HttpGet(urls[0].toString());
            // The same DefaultHttpClient is reused, so cookies from the login response are sent
            // along with this request.
            content = AppUtils.readStreamAsString(httpClient.execute(
                httpGet).getEntity().getContent());
            
            // parse JSON body
            try {
                // read response data
                JSONObject json = new JSONObject(content);
                // "future" is checked before "downloadable", so a future show is rejected even if
                // it is flagged downloadable; a missing key throws JSONException and reports Error
                // 3 with the raw body.
                if (json.getBoolean("future")) {
                    reportMessage("This show will be downloadable in the future.");
                    return false;
                }
                if (!json.getBoolean("downloadable")) {
                    reportMessage(context.getString(R.string.download_not_ready));
                    return false;
                }
                // fails with a JSONException when the id is missing
                json.getLong("epg_id");
                // The server's url must already carry a query string, because cs and did are
                // appended with '&'; for example "…?id=5" becomes "…?id=5&cs=…&did=124".
                String jsonUrl = json.getString("url");
                // create webpage address
                url = new URL(jsonUrl + "&cs="
                    + URLEncoder.encode(dailyCode, "UTF-8") + "&did=124").toString();
            } catch (JSONException ex) {
                reportMessage("Error 3. " + content);
                return false;
            }

            // access webpage at given address
            httpGet = new HttpGet(url);
            try {
                httpResponse = httpClient.execute(httpGet);
                InputStream inputStream = httpResponse.getEntity()
                    .getContent();
                content = AppUtils.readStreamAsString(inputStream);
                // A body of "0" or an empty body counts as no result.
                if (content.equals("0") || content.equals("")) {
                    reportMessage("Error 4.");
                    return false;
                }
                // A body starting with this text means the login was refused, so PluginSettings is
                // opened for the user; FLAG_ACTIVITY_NEW_TASK lets startActivity work from a
                // context that is not an activity.
                if (content.startsWith("User nicht")) {
                    reportMessage(context.getString(R.string.failed_login));
                    // Login data wrong. Try again.
                    Intent settings = new Intent(context, PluginSettings.class);
                    settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(settings);
                    return false;
                }
                downloadTask.parseFileList(content);

            } catch (IOException ex) {
                reportMessage("Error 5. " + ex.toString());
                return false;
            }
            // The status is checked after parsing, so a non-200 response whose body passed the
            // checks above has already been parsed into downloadTask before it is rejected.
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                reportMessage("Error 6.");
                return false;
            }

            // show the cost information etc.
            FragmentManager costManager = ((FragmentActivity)context).getSupportFragmentManager();
            // The relay routes the dialog's messages and finish call back through this task; the
            // tag names the dialog inside the fragment manager.
            CostDialogGeneral.newInstance(downloadTask,
                DownloadMode.DOWNLOAD, new SearchCallbackRelay(this)).show(costManager,
                "com.eltaza.otrapp.dialog.COST");

            // successful path of action
            return true;
        } catch (MalformedURLException ex) {
            // MalformedURLException is a subclass of IOException, so this handler must come before
            // the general IOException handler.
            reportMessage("Error 13.");
            ret = false;
        } catch (IOException ex) {
            // Also covers timeouts and failures of the daily-code, show-details and final requests
            // outside their own handlers.
            reportMessage("Error 14: " + ex.toString());
            ret = false;
        }
        return ret;
    }

    @Override
    protected final Boolean doInBackground(URL... urls) {
        // The result reaches onPostExecute on the UI thread.
        return resolveStream(urls);
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // On success the reporter stays open, and finishing it is left to the cost dialog through
        // SearchCallbackRelay.finish.
        if (!result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new ReporterFinishTask(this), 3000);
        }
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }
    
    /**
     * Reports a message to the listener and shows it from a new thread.
     * @param message Supplies the message to be displayed
     */
    void reportMessage(String message) {
        listener.showMessage(message);
        // Each message starts its own thread, so toasts from rapid messages are not ordered by
        // this code.
        new Thread(new ToastTask(this, message)).start();
    }
}
