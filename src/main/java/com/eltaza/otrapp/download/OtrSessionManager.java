/*
 * Extends HttpSession for one account. Every request gets the app code and version appended. A
 * response that reports a missing login triggers one relogin with stored credentials and one
 * repeat of the request, and a failed status raises a dialog. Login sends a hash of the salted
 * password together with a key derived from a server code that FileCache keeps for ten minutes.
 * The task methods start AsyncTasks on this session and record them so cancelTasks can stop them
 * together. UI feedback goes through runOnUiThread, so requests may run on worker threads.
 */
package com.eltaza.otrapp.download;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.net.AuthException;
import com.eltaza.net.HttpResponse;
import com.eltaza.net.HttpSession;
import com.eltaza.net.RequestListener;
import com.eltaza.net.RetryLimitException;
import com.eltaza.net.RetryPolicy;
import com.eltaza.cache.CacheProvider;
import com.eltaza.cache.FileCache;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.epgcontrol.IdleCheck;
import com.eltaza.otrapp.channelsettings.ChannelListListener;
import com.eltaza.otrapp.epg.EpgListener;
import com.eltaza.otrapp.ftp.FtpListListener;
import com.eltaza.otrapp.recordings.RecordingsListener;
import com.eltaza.otrapp.handlers.ListLoadedListener;
import com.eltaza.otrapp.tasks.AccountInfoCallback;
import com.eltaza.otrapp.tasks.AccountInfoTask;
import com.eltaza.otrapp.tasks.CheckUserTask;
import com.eltaza.otrapp.tasks.CreateJobTask;
import com.eltaza.otrapp.tasks.FtpListTask;
import com.eltaza.otrapp.tasks.FtpPushDeleteTask;
import com.eltaza.otrapp.tasks.FtpPushTask;
import com.eltaza.otrapp.tasks.HomeSendTask;
import com.eltaza.otrapp.tasks.RecordedListTask;
import com.eltaza.otrapp.tasks.RecordingDeleteTask;
import com.eltaza.otrapp.tasks.ScheduledListTask;
import com.eltaza.otrapp.tasks.SearchShowsTask;
import com.eltaza.otrapp.tasks.StationListTask;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.Header;

/**
 * Manages the HttpSession to the servers. Acts as a central place for all
 * tasks.
 *
 */
public final class OtrSessionManager extends HttpSession {
	/**
	 * Shared object set by getInstance; create never stores into it, so sessions made by create
	 * stay independent.
	 */
	public static OtrSessionManager instance = null;
	/**
	 * AsyncTasks started by the task methods; resetTasks and cancelTasks lock on this list itself.
	 */
	List<AsyncTask<?, ?, ?>> tasks = new ArrayList<>();

	/**
	 * Singleton, see getInstance.
	 */
	private OtrSessionManager(Activity activity) {
		super(activity);
	}

	/**
	 * Builds the shared object only once, but every call rebinds it to the given activity and its
	 * application context and runs init again. Later toasts and dialogs therefore go to the most
	 * recent activity.
	 */
	public static OtrSessionManager getInstance(Activity act) {
		if (instance == null)
			instance = new OtrSessionManager(act);
		instance.activity = act;
		instance.context = act.getApplicationContext();
		instance.init(act.getString(R.string.app_code));
		return instance;
	}

	/**
	 * Same setup as getInstance, but on a fresh object that is not kept in instance, so its fields
	 * and task list are separate from the shared one.
	 */
	public static OtrSessionManager create(Activity act) {
		OtrSessionManager sm = new OtrSessionManager(act);
		sm.activity = act;
		sm.context = act.getApplicationContext();
		sm.init(act.getString(R.string.app_code));
		return sm;
	}

	@Override
	public void loadCookies() {
		super.loadCookies();
	}

	@Override
	public void saveCookies() {
		super.saveCookies();
	}

	/**
	 * Retrieves the API key that is used to access the recording API.
	 */
	public synchronized String getApiKey() {
		// The API code is cached for ten minutes
		FileCache cache = (FileCache) CacheProvider.getCache(context);
		// The age is in milliseconds, 10*60*1000 = 600000. ApiCodeProvider supplies the value by
		// calling fetchApiCode.
		String apiCode = cache.load("com.eltaza.OTRApp.API_CODE_CACHE",
				10 * 60 * 1000L, new ApiCodeProvider(this));

		// Scramble the API key
		String cs = "<api-code-salt-prefix>" + apiCode + "<api-code-salt-suffix>";
		// MD5 gives 16 bytes, which Base64 turns into 24 characters ending in ==. A null code is
		// concatenated as the text null, so a key is still returned.
		return new String(Base64.encodeBase64(DigestUtils.md5(cs)));
	}

	/**
	 * Fetches a new API code from the server.
	 *
	 * Do not use this method directly, use the getApiKey method instead.
	 */
	synchronized String fetchApiCode() throws RetryLimitException,
			AuthException, IOException {
		// Goes through this class's request, so app_code and app_version are appended and the
		// relogin check applies to this response too.
		String url = "http://www.mediaservice.example/downloader/api/getcode.php";
		// No retry for keycode
		HttpResponse response = this.request(url, null, null);
		return response.getBody();
	}

	public synchronized void requestInfo(String email,
			AccountInfoCallback callback) throws RetryLimitException,
			AuthException, IOException {
		// The task is started but not added to tasks, so cancelTasks does not reach it.
		AccountInfoTask task = new AccountInfoTask(activity, this, callback);
		task.execute(email);

		UserSettings settings = UserSettings.load(activity);
		if (!settings.getEmail().equals("") && !settings.getPassword().equals("")) {
		}
	}

	/**
	 * Uses the email and password from UserSettings with RetryListener, which toasts each attempt.
	 * Returns the session string, or null as loginUser does.
	 */
	public synchronized String loginWithStoredCredentials()
			throws RetryLimitException, AuthException, IOException {
		UserSettings settings = UserSettings.load(activity);
		return loginUser(settings.getEmail(), settings.getPassword(),
				new RetryListener(this));
	}

	/**
	 * Logs in.
	 *
	 * @param email
	 *            email address of the account
	 * @param password
	 *            plaintext.
	 * @return The session identifier OR null if the login was wrong.
	 */
	private synchronized String loginUser(String email, String password,
			RetryPolicy retryPolicy) {
		String url;
		String resp = null;
		password = password + "<password-salt>"; // Scramble the password

		// Throwable is caught and rethrown through sneakyThrow, so exceptions from request leave
		// this method unchanged although it declares none.
		try {
			// Java locks are reentrant, so this nested synchronized call on the same object does
			// not block; it may fetch a new code over the network.
			String apikey = getApiKey();

			byte[] md5Raw = DigestUtils.md5(password);
			// Base64 output can contain +, / and =, which is why every query value below is
			// URL-encoded.
			String passhash = new String(Base64.encodeBase64(md5Raw));

			// The plain pass parameter stays empty; only the email, the derived key and the hash
			// are sent.
			url = "http://www.mediaservice.example/downloader/api/login2.php"
					+ "?did=124&cs=" + URLEncoder.encode(apikey, "UTF-8")
					+ "&email=" + URLEncoder.encode(email, "UTF-8") + "&pass=&hash=" + URLEncoder.encode(passhash, "UTF-8");

			resp = this.request(url, null, retryPolicy).getBody();

			// Any body other than this exact text is taken as the session identifier, stored in
			// preferences and followed by saving cookies. The exact text yields null.
			if (!resp.equals("User nicht gefunden")) {
				AppUtils.putStringPref(activity.getApplicationContext(),
						"com.eltaza.OTRApp.LOGIN_USER_SESSION", resp);
				this.saveCookies();
			} else {
				resp = null;
			}
		} catch (Throwable e) {
			// Pass checked exceptions on unchanged
			throw sneakyThrow(e);
		}
		return resp;
	}

	public void resetTasks() {
		// Only forgets the tasks; they keep running.
		synchronized (tasks) {
			tasks.clear();
		}
	}

	public void cancelTasks() {
		// cancel(true) may interrupt tasks already running; the list is emptied afterwards.
		synchronized (tasks) {
			for (AsyncTask<?, ?, ?> task : tasks) {
				task.cancel(true);
			}
			tasks.clear();
		}
	}

	/**
	 * All task methods follow this pattern: build the task with this session and a listener,
	 * execute it, then record it. If the executor refuses, execute throws before the add, so
	 * nothing is recorded and only the many_tasks toast appears.
	 */
	public void loadFtpPushes(FtpListListener changeListener) {
		try {
			FtpListTask task;
			task = new FtpListTask(activity, this, changeListener);
			task.execute();
			tasks.add(task);
		} catch (RejectedExecutionException e) {
			Toast.makeText(context, R.string.many_tasks, Toast.LENGTH_LONG)
					.show();
		}
	}

	public void pushToFtp(String file, RequestListener changeListener) {
		try {
			FtpPushTask task;
			task = new FtpPushTask(activity, this, changeListener);
			task.execute(file);
			tasks.add(task);
		} catch (RejectedExecutionException e) {
			Toast.makeText(context, R.string.many_tasks, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * The ids become the task's varargs parameters; with no ids the task is still started.
	 */
	public void deleteFtpPushes(RequestListener changeListener, Long... pushIds) {
		try {
			FtpPushDeleteTask task;
			task = new FtpPushDeleteTask(activity, this, changeListener);
			task.execute(pushIds);
			tasks.add(task);
		} catch (RejectedExecutionException e) {
			Toast.makeText(context, R.string.many_tasks, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Uses the caller's context for the task and the refusal toast, not the stored activity.
	 */
	public void loadStations(Context actContext,
			ChannelListListener changeListener) {
		try {
			StationListTask task;
			task = new StationListTask(actContext, this, changeListener);
			task.execute();
			tasks.add(task);
		} catch (RejectedExecutionException e) {
			Toast.makeText(actContext, R.string.many_tasks, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * runOnUiThread runs the runnable at once on the UI thread and posts it from any other thread,
	 * so this method may be called from anywhere.
	 */
	public void loadEpg(final Calendar calendar,
			final Context appContext, final IdleCheck idleCheck,
			final EpgListener target, final String... channels) {
		// Start the task on the UI thread
		activity.runOnUiThread(new EpgLoadRunnable(this, calendar, idleCheck,
				appContext, target, channels));
	}

	public void searchShows(Context actContext, String searchTerm,
			boolean includeFuture, ListLoadedListener changeListener) {
		try {
			SearchShowsTask task;
			task = new SearchShowsTask(searchTerm, includeFuture, actContext, this,
					changeListener);
			task.execute();
			tasks.add(task);
		} catch (RejectedExecutionException e) {
			Toast.makeText(actContext, R.string.many_tasks, Toast.LENGTH_LONG)
					.show();
		}
	}

	public void scheduleRecordings(Context actContext, RequestListener callback,
			Long... jobs) {
		try {
			CreateJobTask task;
			task = new CreateJobTask(actContext, this, callback);
			task.execute(jobs);
			tasks.add(task);
		} catch (RejectedExecutionException e) {
			Toast.makeText(actContext, R.string.many_tasks, Toast.LENGTH_LONG)
					.show();
		}
	}

	public void removeRecordings(Context actContext, RequestListener callback,
			Long... jobs) {
		try {
			RecordingDeleteTask task;
			task = new RecordingDeleteTask(actContext, this, callback);
			task.execute(jobs);
			tasks.add(task);
		} catch (RejectedExecutionException e) {
			Toast.makeText(actContext, R.string.many_tasks, Toast.LENGTH_LONG)
					.show();
		}
	}

	public void loadFileLists(RequestListener taskListener, DownloadTask... files) {
		try {
			CheckUserTask task;
			task = new CheckUserTask(activity, this, taskListener);
			task.execute(files);
			tasks.add(task);
		} catch (RejectedExecutionException e) {
			Toast.makeText(context, R.string.many_tasks, Toast.LENGTH_LONG)
					.show();
		}
	}

	public void sendToHomeLoad(RequestListener changeListener,
			DownloadTask... recordings) {
		try {
			HomeSendTask task;
			task = new HomeSendTask(activity, this, changeListener);
			task.execute(recordings);
			tasks.add(task);
		} catch (RejectedExecutionException e) {
			Toast.makeText(context, R.string.many_tasks, Toast.LENGTH_LONG)
					.show();
		}
	}

	public void loadScheduled(RecordingsListener callback) {
		try {
			ScheduledListTask task = new ScheduledListTask(activity, this,
					callback);
			task.execute();
			tasks.add(task);
		} catch (RejectedExecutionException e) {
			Toast.makeText(context, R.string.many_tasks, Toast.LENGTH_LONG)
					.show();
		}
	}

	public void loadRecorded(RecordingsListener callback) {
		try {
			RecordedListTask task = new RecordedListTask(activity, this,
					callback);
			task.execute();
			tasks.add(task);
		} catch (RejectedExecutionException e) {
			Toast.makeText(context, R.string.many_tasks, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Sends plain fetches through request without headers or retry policy, so appending and the
	 * relogin check apply.
	 */
	@Override
	public HttpResponse fetch(String url) throws RetryLimitException,
			AuthException, IOException {
		return request(url, null, null);
	}

	@Override
	public HttpResponse request(String url, Header[] headers,
			RetryPolicy retryPolicy) throws RetryLimitException,
			AuthException, IOException {
		// The app_code test keeps a URL from being extended twice. Example: x.php becomes
		// x.php?app_code=A&app_version=V, and x.php?y=1 becomes
		// x.php?y=1&app_code=A&app_version=V.
		if (!url.contains("app_code="))
			if (url.contains("?"))
				url += "&app_code="
						+ activity.getString(R.string.app_code)
						+ "&app_version="
						+ activity.getString(R.string.app_version);
			else
				url += "?app_code="
						+ activity.getString(R.string.app_code)
						+ "&app_version="
						+ activity.getString(R.string.app_version);

		HttpResponse response = super.request(url, headers, retryPolicy);
		// Each body is compared exactly with five fixed texts; only an exact match starts the
		// relogin path.
		if (response.getBody().equals("User nicht eingeloggt!")
				|| response.getBody().equals("nicht eingeloggt")
				|| response.getBody().equals("NOT_LOGGED_IN")
				|| response.getBody().equals("<font color='red'><b>Sie d\ufffdrfen diese Aufnahme nicht l\ufffdschen!</b>")
				|| response.getBody().equals("<div style='padding:5px; margin:5px; border:1px #999999 solid;'><b>Sie sind nicht eingeloggt.</b><br>Bitte loggen Sie sich <a href='http://www.mediaservice.example/?aktion=loginform' target='_top'>hier</a> ein, um Aufnahmen programmieren oder herunterladen zu k&ouml;nnen.<br><br><input type=button value='Zur&uuml;ck zu MediaService' onclick=\"top.location.href='http://www.mediaservice.example/';\"></div>")) {
			// Try to relog if automatic login shows up an error
			UserSettings settings = UserSettings.load(activity);
			// Relogin needs both a stored email and a stored password. Otherwise the user is told
			// to log in first, and errorCode is set to BAD_USER for the caller.
			if (!settings.getEmail().equals("")
					&& !settings.getPassword().equals("")) {
				String session = this.loginUser(settings.getEmail(),
						settings.getPassword(), new RetryListener(this));
				if (session != null) {
					// The repeat uses super.request with the already extended URL, so this repeat
					// triggers no further relogin check.
					response = super.request(url, headers, retryPolicy);
				} else {
					activity.runOnUiThread(new LoginFailedToast(this));
				}
				// Login was wrong
				if (response.getBody().equals("User nicht eingeloggt!")
						|| response.getBody().equals("nicht eingeloggt")
						|| response.getBody().equals("NOT_LOGGED_IN")
						|| response.getBody().equals("<font color='red'><b>Sie d\ufffdrfen diese Aufnahme nicht l\ufffdschen!</b>")
						|| response.getBody().equals("<div style='padding:5px; margin:5px; border:1px #999999 solid;'><b>Sie sind nicht eingeloggt.</b><br>Bitte loggen Sie sich <a href='http://www.mediaservice.example/?aktion=loginform' target='_top'>hier</a> ein, um Aufnahmen programmieren oder herunterladen zu k&ouml;nnen.<br><br><input type=button value='Zur&uuml;ck zu MediaService' onclick=\"top.location.href='http://www.mediaservice.example/';\"></div>")) {
					activity.runOnUiThread(new LoginFailedToast(this));
				}
			} else {
				activity.runOnUiThread(new LoginFirstToast(this));
				response.errorCode = "BAD_USER";
			}
		}

		// Any status other than 200, for example 404 or 500, shows the server error dialog. Values
		// below 100 are not HTTP statuses and show nothing, and the response is returned either
		// way.
		if (response.getStatusCode() != HttpURLConnection.HTTP_OK
				&& response.getStatusCode() >= 100) {
			activity.runOnUiThread(new ServerErrorDialog(this));
		}

		return response;
	}

	/**
	 * The cast to T is unchecked and erased, so the original Throwable is thrown as it is, without
	 * being declared. The RuntimeException return type only lets callers write throw
	 * sneakyThrow(e); the method never returns normally.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}
}
