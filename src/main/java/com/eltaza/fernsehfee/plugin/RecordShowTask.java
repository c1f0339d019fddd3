/*
 * Background task that orders a recording of a show from a web service. It fetches a server code
 * and derives a checksum from it, then logs in with the stored email and a salted password hash.
 * Next it reads the show data from the URL passed to execute and creates a recording job from the
 * returned epg id. Every step reports through a StatusReporter and as a toast broadcast. The
 * reporter's finish always runs on the UI thread when the task completes. All requests share one
 * DefaultHttpClient, so cookies set by an earlier response go out with the later calls.
 */
package com.eltaza.fernsehfee.plugin;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.eltaza.encoding.Base64Encoder;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.services.DownloadServiceManager;
import com.eltaza.otrtvpilot.data.Station;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecordShowTask extends AsyncTask<URL, Integer, Boolean> {
  private ProgressDialog progressDialog = null;
  private String channelName = null;
  private String title = null;
  Context context = null;
  private DownloadServiceManager downloadService = null;
  /**
   * Starts as a reporter that drops everything. The private constructor's first message therefore
   * goes nowhere, because the public constructor replaces the reporter only afterwards.
   */
  private StatusReporter reporter = new SilentStatusReporter();

  @Override
  protected final Boolean doInBackground(URL... urls) {
    return fetchAndRecord(urls);
  }

  @Override
  protected final void onPostExecute(Boolean result) {
    super.onPostExecute(result);
    // Runs on the UI thread whether the result is true or false. The reporters in this package
    // sleep three seconds there and then close the activity.
    this.reporter.finish();
  }

  /**
   * Constructing the ProgressDialog means this constructor needs a thread with a Looper, because a
   * Dialog creates a Handler. The UI thread qualifies.
   */
  private RecordShowTask(Context context, String channelName, String title) {
    this.channelName = channelName;
    this.title = title;
    this.context = context;
    this.reporter.showMessage("Getting details for: " + channelName + " - " + title + "...");
    this.progressDialog = new ProgressDialog(context);
    this.progressDialog.setTitle(R.string.search);
    this.progressDialog.setMessage(context.getString(R.string.search));
  }

  /**
   * Public entry point. The reporter given here receives every later message and the final finish
   * call.
   */
  public RecordShowTask(Context context, String channelName, String title, StatusReporter statusListener) {
    this(context, channelName, title);
    this.reporter = statusListener;
  }

  @Override
  protected final void onPreExecute() {
    super.onPreExecute();
  }

  private Boolean fetchAndRecord(URL[] urls)
  {
    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
    Boolean resultFetchAndRecord = false;
    // Exactly one URL, the show lookup address, is accepted. Zero or several URLs return false
    // without any network call.
    if (urls.length != 1) {
      return resultFetchAndRecord;
    }
    try
    {
      // A JVM-wide system property, so it also affects sockets opened elsewhere in the process
      // after this point.
      System.setProperty("java.net.preferIPv4Stack", "true");
      HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
      // The connect timeout is 3 s and the read timeout 5 s. Either timeout arrives as an
      // IOException and ends as Error 7.
      HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 3000);
      HttpConnectionParams.setSoTimeout(httpClient.getParams(), 5000);
      DownloadTask downloadTask = new DownloadTask();
      Station station = new Station();
      station.setTitle(this.channelName);
      downloadTask.setStation(station);
      downloadTask.setTitle(this.title);
      downloadTask.setUserData(this.downloadService);

      reportMessage(this.context.getString(R.string.get_show_details));

      reportMessage(this.context.getString(R.string.get_checksum));
      HttpGet request = new HttpGet("http://www.mediaservice.example/downloader/api/getcode.php");
      String server_salt = AppUtils.readStreamAsString(httpClient.execute(request).getEntity().getContent());
      // A null or empty code body ends the task with false and reports no message.
      if (TextUtils.isEmpty(server_salt)) {
        return false;
      }
      String cs0_str = "CODE_SALT_PREFIX" + server_salt + "CODE_SALT_SUFFIX";
      // Base64 of the 16-byte MD5 digest is always 24 characters with == padding, and URLEncoder
      // escapes the = and any + or / characters.
      String cs = new String(org.apache.commons.codec.binary.Base64.encodeBase64(org.apache.commons.codec.digest.DigestUtils.md5(cs0_str)));
      if (TextUtils.isEmpty(cs)) {
        reportMessage("Error 1.");
        return false;
      }

      UserSettings settings = UserSettings.load(this.context);
      String email = settings.getEmail();
      String password = settings.getPassword();
      String hash0_str = password + "PASSWORD_SALT";
      String hash = new String(org.apache.commons.codec.binary.Base64.encodeBase64(org.apache.commons.codec.digest.DigestUtils.md5(hash0_str)));
      // did is fixed at 124 and pass is sent empty, so only the hash stands for the password.
      String login_str = "http://www.mediaservice.example/downloader/api/login2.php?did=" + 124 + "&cs=" + URLEncoder.encode(cs, "UTF-8") + "&email=" + URLEncoder.encode(email, "UTF-8") + "&pass=&hash=" + URLEncoder.encode(hash, "UTF-8");

      reportMessage(this.context.getString(R.string.logging_in) + " " + email);
      request = new HttpGet(login_str);
      HttpResponse response = httpClient.execute(request);
      // the body is not used; consuming it frees the connection for the next request
      EntityUtils.consume(response.getEntity());
      // Only the status code decides the login. Any answer other than 200 ends with Error 2.
      if (response.getStatusLine().getStatusCode() != 200) {
        reportMessage("Error 2.");
        return false;
      }
      long epgid;
      String result = "";
      request = new HttpGet(urls[0].toString());
      try {
        // The body must be a JSON object with a boolean future and a long epg_id. A missing key or
        // a body that is not JSON lands in the JSONException branch, which shows the raw body.
        result = AppUtils.readStreamAsString(httpClient.execute(request).getEntity().getContent());
        JSONObject jsonObject = new JSONObject(result);
        // When future is false, the task reports recording_started and returns false, so no job is
        // created.
        if (!jsonObject.getBoolean("future")) {
          reportMessage(this.context.getString(R.string.recording_started));
          return false;
        }
        epgid = jsonObject.getLong("epg_id");
      } catch (JSONException e) {
        reportMessage("Error 3. " + result);
        return false;
      }

      // An epg_id of 0 is rejected before any job request is sent.
      if (epgid == 0L) {
        reportMessage("Error 4.");
        return false;
      }
      // The decimal text is encoded, not the number's bytes: id 42 is encoded from the
      // two-character string 42.
      String epgid_b64 = Base64Encoder.encode(String.valueOf(epgid));
      String createJob_str = "http://www.mediaservice.example/index.php?aktion=createJob&api=true&byid=true&epgid=" + epgid_b64;
      request = new HttpGet(createJob_str);
      response = httpClient.execute(request);
      result = AppUtils.readStreamAsString(response.getEntity().getContent());
      // Only a body exactly equal to OK counts as success. Anything else reports recording_bad and
      // returns false.
      if (result.equals("OK")) {
        reportMessage(this.context.getString(R.string.recording_ok));
        resultFetchAndRecord = true;
      } else {
        reportMessage(this.context.getString(R.string.recording_bad));
        return false;
      }
      return resultFetchAndRecord;
    }
    catch (MalformedURLException e) {
      reportMessage("Error 6.");
      return false;
    } catch (IOException e) {
      reportMessage("Error 7: " + e.toString());
      return false;
    }
  }

  @Override
  protected final void onCancelled()
  {
    super.onCancelled();
  }

  private void reportMessage(String msg)
  {
    this.reporter.showMessage(msg);
    // Each message starts its own thread, so toast broadcasts can arrive in a different order than
    // the reporter lines.
    new Thread(new ToastBroadcastTask(this, msg)).start();
  }
}
