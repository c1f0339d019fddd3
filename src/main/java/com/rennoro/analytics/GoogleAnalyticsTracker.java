package com.rennoro.analytics;

import app.dlna.UrlQueueWorker;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * GoogleAnalyticsTracker tracks events and send it to Google Analytics.
 */
public final class GoogleAnalyticsTracker 
{	
	/**
	 * Held only so the display metrics and locale can be read during construction.
	 */
	private Context context = null; 
	private String accountId = "";
	private String hostName = "";
	private Random random = new Random();
	/**
	 * Synchronized because trackEvent may be called from any thread while the worker thread also
	 * holds this tracker.
	 */
	private List<String> eventQueue = Collections.synchronizedList(new ArrayList<String>());
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	private String countryCode = "";
	/**
	 * Created with this tracker and started at the end of the constructor, so it exists before any
	 * event is queued.
	 */
	private Thread worker = new UrlQueueWorker(this);
	
	public static String getHostName(GoogleAnalyticsTracker tracker)
	{
		return tracker.hostName;
	}
	
	/**
	 * Returns its argument. Until this is called, every URL carries an empty utmhn.
	 */
	public static String setHostName(GoogleAnalyticsTracker tracker, String hostName)
	{
		tracker.hostName = hostName;
		return hostName;
	}
	
	public static List<String> getEventQueue(GoogleAnalyticsTracker tracker)
	{
		return tracker.eventQueue;
	}
	
	/**
	 * Default GoogleAnalyticsTracker constructor to track events.
	 * @param context Specifies the Context.
	 * @param accountId Specifies your Google Analytics account id i.e. UA-XXXXXXXX-X.
	 */
	public GoogleAnalyticsTracker(Context context, String accountId)
	{
		// accountId goes into utmac unencoded, so it must already be URL-safe.
		this.accountId = accountId;
		this.context = context;
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).
		getDefaultDisplay().getMetrics(this.displayMetrics);
		
		this.countryCode = Locale.getDefault().getCountry() == null ? "en" : Locale.getDefault().getCountry();
		// Started last, after displayMetrics and countryCode are filled in.
		this.worker.start();
	}
	
	/**
	 * Tracks an event with specified category, action and label to Google Data Center.
	 * @param pageUrl Specifies the page url i.e. /home
	 * @param category Specifies the event category i.e. Test
	 * @param action Specifies the event action i.e. click
	 * @param label Specifies the event label i.e. http://www.google.com
	 */
	public final void trackEvent(String pageUrl, String category, String action, String label)
	{
		// An event without a value is sent with value 0.
		this.trackEvent(pageUrl, category, action, label, 0);
	}
	
	/**
	 * Tracks an event with specified category, action, label and value to Google Data Center.
	 * @param pageUrl Specifies the page url i.e. /home
	 * @param category Specifies the event category i.e. Test 
	 * @param action Specifies the event action i.e. click
	 * @param label Specifies the event label i.e. http://www.google.com
	 * @param value Specifies the event value i.e. 10
	 */
	public final void trackEvent(String pageUrl, String category, String action, String label, int value)
	{
		// Only the finished URL string is queued. Screen size, locale and host name are fixed at
		// call time.
		this.eventQueue.add(this.buildUrl(pageUrl, category, action, label, value));
	}
	
	/**
	 * Builds one __utm.gif request. Only pageUrl and the event variable are URL-encoded; every
	 * other value is appended as it stands.
	 */
	private String buildUrl(String pageUrl, String category, String action, String label, int value)
	{	
		String UA = "http://www.google-analytics.com/__utm.gif";
		int VER = 1;
		// utmn, DOMAIN_HASH and USER_ID are drawn afresh on every call, so no two events share
		// them.
		int RND = random.nextInt();
		String CHAR_SET = "UTF-8";
		// For example, a 480x800 display gives "480/800".
		String SCREEN_RES = displayMetrics.widthPixels + "/" + displayMetrics.heightPixels;
		String SCREEN_DEPTH = "32-bit";
		String USER_LANG = this.countryCode;
		String TITLE = "";
		int FLASH_VER = 1;
		String HOST_NAME = this.hostName;
		String REFERRER = "/";
		String PAGE_URL = pageUrl;
		String ACCOUNT_ID = this.accountId;
		// For category "Test", action "click", label "home" and value 10 this gives
		// "5(Test*click*home)(10)", which encodes to "5%28Test*click*home%29%2810%29".
		String CUSTOM_VAR = "5(" + category + "*" + action + "*" + label + ")(" + value + ")";
		String TYPE = "event";	
		int DOMAIN_HASH = this.random.nextInt();
		int USER_ID = this.random.nextInt(Integer.MAX_VALUE) - 1;
		long NOW = new Date().getTime();
		
		try {
			// URLEncoder turns spaces into "+". Replacing "+" with "%20" keeps them as spaces in
			// the query, so "/my page" becomes "%2Fmy%20page".
			PAGE_URL = URLEncoder.encode(PAGE_URL,"UTF-8").replace("+", "%20");
			CUSTOM_VAR = URLEncoder.encode(CUSTOM_VAR,"UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) { }

		StringBuffer url = new StringBuffer();
		url.append(UA)
		.append("?utmwv=" + VER)
		.append("&utmn=" + RND)
		.append("&utmcs=" + CHAR_SET)
		.append("&utmsr=" + SCREEN_RES)
		.append("&utmsc=" + SCREEN_DEPTH)
		.append("&utmul=" + USER_LANG)
		.append("&utmcr=" + FLASH_VER)
		.append("&utmdt=" + TITLE)
		.append("&utmhn=" + HOST_NAME)
		.append("&utmr=" + REFERRER)
		.append("&utmp=" + PAGE_URL)
		.append("&utmac=" + ACCOUNT_ID)
		.append("&utme=" + CUSTOM_VAR)
		.append("&utmt=" + TYPE);
	
	// Cookie
	String COOKIE = 
		"__utma%3D" + DOMAIN_HASH + 
	"." + USER_ID + 
	"." + NOW + 
	"." + NOW + 
	"." + NOW + ".2%3B%2B" +
	"__utmb%3D" + DOMAIN_HASH + "%3B%2B" +
	"__utmc%3D" + DOMAIN_HASH + "%3B%2B" +
	"__utmz%3D" + DOMAIN_HASH + 
	"." + NOW + 
	".2.2.utmccn%3D(direct)%7Cutmcsr%3D(direct)%7Cutmcmd%3D(none)%3B%2B" +
	"__utmv%3D" + DOMAIN_HASH;
	
	// The cookie is assembled already percent-encoded, so it is appended without passing through
	// URLEncoder. NOW is in milliseconds.
	url.append("&utmcc=" + COOKIE);
	return url.toString();
	}
}
