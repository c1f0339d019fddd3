/*
 * Loads the user's account info off the UI thread while a cancelable spinner dialog is shown.
 * onPreExecute sets up and shows the dialog. doInBackground fetches and parses the account XML
 * through the shared session. onPostExecute dismisses the dialog and reports to the callback.
 * Cancelling the dialog cancels this task through AccountInfoCancelListener.
 */
package com.eltaza.otrapp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.net.AuthException;
import com.eltaza.net.RetryLimitException;
import com.eltaza.cache.CacheProvider;
import com.eltaza.otractivity.dialogs.Base64;
import com.eltaza.otrapp.account.AccountInfo;
import com.eltaza.otrapp.download.OtrSessionManager;

import java.io.IOException;
import java.net.URLEncoder;

public final class AccountInfoTask extends AsyncTask {
    private AccountInfoCallback listener = null;
    private Activity activity = null;
    private OtrSessionManager session = null;
    private ProgressDialog progressDialog = null;

    /**
     * Loads the account info.
     *
     * @param email
     *            -- user email
     * @return account info object
     */
    private AccountInfo fetchAccountInfo(String... email) {
        AccountInfo accountInfo = null;
        // A null or empty email skips the network entirely and yields an empty AccountInfo, which
        // is non-null and so reaches onSuccess.
        if ((email[0] == null) || email[0].equals("")) {
            accountInfo = new AccountInfo(); // empty
        } else {
            String fileContent = "";
            CacheProvider.getCache(activity);
            try {
                String apikey = session.getApiKey();
                // The API key and the Base64-encoded email are both URL-encoded, because Base64
                // output can contain characters such as '+' and '/' that have meaning in a query
                // string.
                fileContent = session
                        .fetch("http://www.tvservice.example/downloader/api/userinfo.php?did=124"
                                + "&cs="
                                + URLEncoder.encode(apikey, "UTF-8")
                                + "&email=" + URLEncoder.encode(Base64.encode(email[0]), "UTF-8"))
                        .getBody();
            } catch (RetryLimitException e) {
                e.printStackTrace();
            } catch (AuthException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // After any caught request failure, fileContent is still the empty string and parsing
            // runs anyway, so the result of fromXml alone decides between success and failure.
            accountInfo = AccountInfo.fromXml(fileContent);
        }
        return accountInfo;
    }

    @Override
    protected final Object doInBackground(Object... email) {
        return fetchAccountInfo((String) email[0]);
    }

    @Override
    protected final void onPostExecute(Object param) {
        AccountInfo accountInfo = (AccountInfo) param;
        try {
            progressDialog.dismiss();
            progressDialog = null;
        } catch (Exception e) {
            // Ignore this.
        }
        // onFailure fires only when fromXml returned null; any exception from dismissing the
        // dialog was swallowed above, so one callback is still delivered.
        if (accountInfo != null) {
            listener.onSuccess(accountInfo);
        } else {
            listener.onFailure();
        }
    }

    public AccountInfoTask(Activity activity, OtrSessionManager session, AccountInfoCallback listener) {
        this.listener = listener;
        this.activity = activity;
        this.session = session;
        // The dialog is built here but configured and shown only in onPreExecute.
        this.progressDialog = new ProgressDialog(activity);
    }

    @Override
    protected final void onPreExecute() {
        progressDialog.setTitle(activity.getString(R.string.menu_account));
        progressDialog.setMessage(activity.getString(R.string.loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        // Cancel task when progress dialog got cancelled:
        progressDialog.setOnCancelListener(new AccountInfoCancelListener(this));
        progressDialog.show();
    }
}
