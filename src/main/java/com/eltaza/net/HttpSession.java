/*
 * Runs HTTP GET requests for one Android activity and keeps that session's cookies across app runs
 * in the default SharedPreferences. Call init first: it builds the client and loads the saved
 * cookies, and the cookie methods and request all dereference that client. The request method
 * checks for a network connection, retries failed executions after a short pause, handles a 401 by
 * retrying once with a Basic Authorization header, and wraps the result in
 * com.eltaza.net.HttpResponse. A static flag, shared by every session, blocks requests while the
 * no-connection warning dialog is on screen; the warning classes set and clear it.
 */
package com.eltaza.net;

import com.eltaza.encoding.Base64Encoder;
import com.eltaza.encoding.XmlUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpSession
{
  public Context context = null;

  private boolean authAttempted = false;

  private CookieHttpClient client = null;

  /**
   * Joined with the session id in init to form sessionPrefix, e.g. session "abc" gives "ck_abc".
   */
  private String cookieNamespace = "ck_";

  private HttpResponse lastResponse = null;

  private HttpGet lastRequest = null;

  /**
   * Prepended to each cookie name to form its preferences key, and used by clearCookies to choose
   * which keys to delete.
   */
  private String sessionPrefix = "";

  private int statusCode = 0;
  public Activity activity = null;

  /**
   * Counts consecutive failed executions in request. It is reset to 0 after any response arrives
   * and when the limit is reached.
   */
  int retryCount = 0;

  /**
   * Static, so one dialog state covers all sessions. While it is true, request returns an empty
   * result without touching the network.
   */
  static AtomicBoolean warningShowing = new AtomicBoolean(false);

  public HttpSession(Activity parentActivity)
  {
    this.activity = parentActivity;
  }

  /**
   * Writes each cookie as JSON under prefix plus name, and writes the list of those keys under
   * "cookie_collection". A null store writes nothing.
   */
  public void saveCookies()
  {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
    CookieStore store = this.client.getCookieStore();
    if (store == null)
      return;
    List<Cookie> cookies = store.getCookies();
    JSONArray cookieNames = new JSONArray();
    for (Cookie cookie : cookies) {
      // With no expiry date, the cookie is kept for 2592000 seconds (30 days) from now. Expiry is
      // stored in seconds, and loadCookies multiplies it back by 1000.
      Long expires = Long.valueOf(System.currentTimeMillis() / 1000L + 2592000L);
      Date date = cookie.getExpiryDate();
      if (date != null) {
          expires = Long.valueOf(date.getTime() / 1000L);
      }
      try
      {
        JSONObject jsonCookie = new JSONObject().
                put("value", cookie.getValue()).
                put("domain", cookie.getDomain()).
                put("path", cookie.getPath()).
                put("expires", expires);
        // Example: prefix "ck_abc" and cookie "sid" give the key "ck_abcsid". The cookie's name is
        // not stored inside the JSON; loadCookies recovers it from this key.
        editor.putString(this.sessionPrefix + cookie.getName(), jsonCookie.toString());
        cookieNames.put(this.sessionPrefix + cookie.getName());
      }
      catch (JSONException e)
      {
      }
    }
    // Replaces the whole collection with this save's keys, so cookies that have left the store are
    // no longer listed.
    editor.putString("cookie_collection", cookieNames.toString());
    editor.commit();
    // Stores the same store object back on the client, since the store was only read here.
    this.client.setCookieStore(store);
  }

  /**
   * Rebuilds BasicClientCookie objects from the keys listed in "cookie_collection" and adds them
   * to the client's current store. An unparsable collection returns without changes, and entries
   * that fail to parse are skipped one by one.
   */
  public void loadCookies()
  {
 	
    SharedPreferences preferences = PreferenceManager.
    		getDefaultSharedPreferences(this.activity);

    CookieStore cookieStore = this.client.getCookieStore();
    if (cookieStore == null)
    {
      return;
    }
    JSONArray cookieNames = null;
    
    try
    {
      // A missing collection defaults to "[]", which loads nothing. After clearCookies the value
      // is "", which fails to parse, so cookieNames stays null and the method returns.
      cookieNames = new JSONArray(preferences.getString("cookie_collection", "[]"));
    }
    catch (JSONException e)
    {
    	
    }
    
    if (cookieNames == null)
      return;
    
    for (int i = 0; i < cookieNames.length(); i++)
    {
      try
      {
    	// Extract cookie name
    	String cookieName = cookieNames.getString(i).replaceFirst("^" + Pattern.quote(this.sessionPrefix), "");
    	// The key read here is prefix plus the stripped name, e.g. "ck_abcsid" becomes "sid" and
    	// is read back from "ck_abcsid". A listed key that lacks this session's prefix is not
    	// stripped, so the lookup finds nothing, gets "{}", and the missing value skips the entry.
    	JSONObject cookieJson = new JSONObject(preferences.getString(this.sessionPrefix + cookieName, "{}"));
       
        String cookieDomain = cookieJson.optString("domain");
        String cookiePath = cookieJson.optString("path");
        Long cookieExpires = Long.valueOf(cookieJson.optLong("expires"));
        // Value is required: getString throws JSONException when it is absent, and the catch skips
        // the cookie. Domain, path and expires fall back to the opt defaults instead.
        String cookieValue = cookieJson.getString("value");
        
        BasicClientCookie cookie = new BasicClientCookie(cookieName, cookieValue);
        cookie.setDomain(cookieDomain);
        cookie.setPath(cookiePath);
        // Converts stored seconds back to milliseconds; an absent expires reads as 0, the epoch.
        // java.sql.Date is used only as a java.util.Date subclass.
        cookie.setExpiryDate(new java.sql.Date(cookieExpires.longValue() * 1000L));
        
        cookieStore.addCookie(cookie);
      }
      catch (JSONException e)
      {
    	  
      }
     
    }
    
    this.client.setCookieStore(cookieStore);
  }

  /**
   * Empties the in-memory store, then deletes every preference key that starts with sessionPrefix,
   * including any that other code stored with that prefix.
   */
  public final void clearCookies()
  {
    CookieStore cookieStore = this.client.getCookieStore();
    cookieStore.clear();
    this.client.setCookieStore(cookieStore);
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
    SharedPreferences.Editor editor = preferences.edit();
    Iterator iterator = preferences.getAll().entrySet().iterator();
    while (true)
    {
      if (!iterator.hasNext())
      {
        // An empty string rather than a removal, which loadCookies reads as unparsable and so
        // loads nothing.
        editor.putString("cookie_collection", "");
        editor.commit();
        return;
      }
      Map.Entry entry = (Map.Entry)iterator.next();
      // Stored cookie keys begin with the session prefix
      if (((String)entry.getKey()).startsWith(this.sessionPrefix))
        editor.remove((String)entry.getKey());
    }
  }

  /**
   * Must run before any other method, since client is null until here. Calling it again with
   * another id swaps the prefix and client, then loads that session's cookies.
   */
  public final void init(String sessionId)
  {
    this.sessionPrefix = (this.cookieNamespace + sessionId);

    BasicHttpParams params = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(params, 3000);

    // The session id is passed as the client's user-agent value.
    this.client = CookieHttpClient.create(sessionId);

    loadCookies();
  }

  public com.eltaza.net.HttpResponse fetch(String url) throws RetryLimitException, AuthException, IOException
  {
    return request(url, null, null);
  }

  /**
   * Waits 500 ms and then calls request again with the same arguments. An interrupt ends the wait
   * early and the retry still goes ahead.
   */
  private com.eltaza.net.HttpResponse retryRequest(String url, Header[] authHeaders, RetryPolicy retryPolicy) throws RetryLimitException, AuthException, IOException
  {
    try
    {
      Thread.sleep(500L);
    }
    catch (InterruptedException e)
    {
    }
    return request(url, authHeaders, retryPolicy);
  }

  /**
   * A result with empty content, no stream or headers and status 0 means the request was not sent,
   * because the warning is showing or there is no connection. IOException and
   * IllegalStateException while reading a 200 body also give empty content, with the response's
   * real headers and status. Other statuses return their headers and status with empty content.
   * Only a 401 can throw AuthException, and only failed executions lead to RetryLimitException.
   */
  public com.eltaza.net.HttpResponse request(String url, Header[] authHeaders, RetryPolicy retryPolicy) throws RetryLimitException, AuthException, IOException
  {
      NetworkInfo activeNetwork = ((ConnectivityManager)this.activity.
    		  getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      boolean hasConnection = (activeNetwork != null) && (activeNetwork.isConnectedOrConnecting());
      com.eltaza.net.HttpResponse result;
      
      // Checked before connectivity, so the dialog is posted at most once while it stays open.
      if (warningShowing.get())
      {
        XmlUtils.logCaller("isWarning:true");
        result = new com.eltaza.net.HttpResponse("", null, null, 0);
      }
      else if (!hasConnection)
      {
        XmlUtils.logCaller("hasConnection:false");
        // Dialogs must be built on the UI thread, and request may run on a background thread.
        this.activity.runOnUiThread(new WarningDialogRunnable(this));
        result = new com.eltaza.net.HttpResponse("", null, null, 0);
      }
      else
      {        
        this.lastRequest = new HttpGet(url);
        if (authHeaders != null)
        {
        	
          int headerCount = authHeaders.length;
          
          for (int i = 0; ; i++)
          {
            if (i >= headerCount)
            {
              break;
            }
            
            this.lastRequest.addHeader(authHeaders[i]);
          }

        }

        try
        {
          this.lastResponse = this.client.execute(this.lastRequest);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          // The first call plus up to five retries gives six executions. On the sixth failure
          // retryCount is 5, so the count resets and RetryLimitException is thrown.
          if (this.retryCount < 5)
          {
        	// count retries
        	this.retryCount += 1;
            
            if (retryPolicy != null)
            {
              retryPolicy.shouldRetry(this.retryCount);
            }

            return retryRequest(url, authHeaders, retryPolicy);
          }
          else
          {
            this.retryCount = 0;
            throw new RetryLimitException();
          }
        }

        // Any response, whatever its status, ends the retry streak.
        retryCount = 0;
        this.statusCode = this.lastResponse.getStatusLine().getStatusCode();
        
        if (this.statusCode == 200)
        {
          authAttempted = false; // reset
          
          try
          {
            InputStream httpConnectionStream = this.lastResponse.getEntity().getContent();
            // The body is read fully and trimmed at both ends. The stream passed on has already
            // been consumed by readStream.
            String content = XmlUtils.readStream(httpConnectionStream).replaceAll("\\s+$", "").replaceAll("^\\s+", "");
            result = new com.eltaza.net.HttpResponse(content, httpConnectionStream, this.lastResponse.getAllHeaders(), this.lastResponse.getStatusLine().getStatusCode());
          }
          catch (IOException e)
          {
            e.printStackTrace();
            result = new com.eltaza.net.HttpResponse("", null, this.lastResponse.getAllHeaders(), this.lastResponse.getStatusLine().getStatusCode());
          }
          catch (IllegalStateException e)
          {
            e.printStackTrace();
            result = new com.eltaza.net.HttpResponse("", null, this.lastResponse.getAllHeaders(), this.lastResponse.getStatusLine().getStatusCode());
          }
        }
        else
        {
          // A 401 is answered once per run of failures: authAttempted is true after the first 401
          // and is cleared only by a 200, so a second 401 in a row throws code 1.
          if (this.statusCode == HttpStatus.SC_UNAUTHORIZED)
          {
            if (this.authAttempted)
            {
              throw new AuthException("1:Authentication failed.");
            }

            this.authAttempted = true;
            String authenticate = null;
            String schemeName = null;
            String realm = null;

            for (Header elem : this.lastResponse.getAllHeaders())
            {
              if (elem.getName().toLowerCase().equals("www-authenticate"))
              {
                // Matches a scheme word, then a quoted realm. Example: Basic realm="files" gives
                // schemeName "Basic" and realm "files". If several headers match, the last one
                // wins.
                Pattern pattern = Pattern.compile("(\\w*)\\s+realm=['\"]([^'\"]+)['\"]");
                Matcher matcher = pattern.matcher(elem.getValue());

                if (matcher.find())
                {
                  schemeName = matcher.group(1);
                  realm = matcher.group(2);
                }
              }
            }

            // The comparison is case-sensitive. When no header matched, schemeName stays null and
            // the code-2 message shows 'null'.
            if ((schemeName != null) && (schemeName.equals("Basic")))
            {
              authenticate = Base64Encoder.encode("no:auth");
              // The recursive call sends a fixed encoded credential and returns that call's
              // result. A further 401 then hits the authAttempted check above.
              result = request(url, new Header[] { new BasicHeader("Authorization", schemeName + " " + authenticate) }, retryPolicy);
            }
            else
            {
              throw new AuthException("2:'" + schemeName + "' is not a supported method of authentication. Only 'Basic' is allowed.");
            }
          }
          else
          {
            result = new com.eltaza.net.HttpResponse("", null, this.lastResponse.getAllHeaders(), this.lastResponse.getStatusLine().getStatusCode());
          }
        }
      }
    return result;
  }
}
