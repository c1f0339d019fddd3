/*
 * Loads the user's planned recordings in the background and builds a flat DownloadTask list, with
 * a header entry before the first recording of each day. onPreExecute calls onSuccess and shows a
 * cancelable progress dialog, and doInBackground runs loadScheduled. onPostExecute dismisses the
 * dialog and calls onFailure, then calls onLoaded with the list, or onRetry(0) when null came
 * back. Cancelling the dialog reaches cancel(true) through ScheduledListCancelListener, so
 * onCancelled runs instead.
 */
package com.eltaza.otrapp.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateFormat;

import com.eltaza.net.AcceptAllRetryPolicy;
import com.eltaza.net.AuthException;
import com.eltaza.net.RetryLimitException;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.recordings.RecordingsListener;
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class ScheduledListTask extends
        AsyncTask<Object, Object, ArrayList<DownloadTask>> {
    private RecordingsListener callback = null;
    private Context context = null;
    private OtrSessionManager api;
    private ProgressDialog dialog = null;

    protected final ArrayList<DownloadTask> doInBackground(
            Object[] params) {
        return loadScheduled();
    }

    protected final void onPostExecute(ArrayList<DownloadTask> recordings) {
        try {
            // A dismiss failure is swallowed so the listener is still told the outcome.
            this.dialog.dismiss();
            this.dialog = null;
        } catch (Exception e) {
        }
        this.callback.onFailure();
        // null: the list could not be loaded; the callback hears of it and keeps what it shows
        if (recordings != null) {
            this.callback.onLoaded(recordings);
        } else {
            this.callback.onRetry(0);
        }
    }

    protected final void onCancelled() {
        // a cancelled task skips onPostExecute; the callback still hears that it is done
        this.callback.onFailure();
    }

    public ScheduledListTask(Context pContext, OtrSessionManager pApi,
            RecordingsListener pCallback) {
        this.context = pContext;
        this.callback = pCallback;
        this.api = pApi;
        this.dialog = new ProgressDialog(pContext);
    }

    protected final void onPreExecute() {
        // onSuccess comes before the dialog is shown and pairs with the onFailure call at the end
        // or on cancel.
        this.callback.onSuccess();
        this.dialog.setTitle(this.context.getString(R.string.loading));
        this.dialog.setMessage(this.context
                .getString(R.string.progress_get_recordings));
        this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.dialog.setCancelable(true);
        this.dialog
                .setOnCancelListener(new ScheduledListCancelListener(this));
        this.dialog.show();
    }

    private ArrayList<DownloadTask> loadScheduled() {
        // Begin time of the last entry that parsed; it drives the day headers and stays null until
        // the first success.
        Date lastDate = null;
        ArrayList<DownloadTask> entries = new ArrayList<DownloadTask>();
        try {
            // Requests up to 100 scheduled items in ascending time order, with the URL-encoded API
            // key as cs. Retry-limit, auth and I/O failures are caught below and yield null.
            String body = api
                    .request(
                            "http://www.service-host.example/downloader/api/request_list2.php?showonly=scheduled&maxitems=100&&orderby=time&did=124&cs="
                                    + URLEncoder.encode(api.getApiKey(), "UTF-8"),
                            null, new AcceptAllRetryPolicy()).getBody();
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            ByteArrayInputStream rawInputStream = new ByteArrayInputStream(
                    body.getBytes("utf-8"));
            InputSource inputSource = new InputSource(rawInputStream);
            Document response = builder.parse(inputSource);
            Element documentElement = response.getDocumentElement();
            if (documentElement != null) {
                // FILE elements come back in document order, so the list keeps the reply's time
                // order.
                NodeList nodeList = documentElement
                        .getElementsByTagName("FILE");
                if (nodeList != null && nodeList.getLength() > 0) {
                    for (int i = 0; i < nodeList
                            .getLength(); i++) {
                        Element e = (Element) nodeList.item(i);
                        Date d = null;
                        DownloadTask record = new DownloadTask();
                        // entries without an EPG id are skipped
                        if (!AppUtils.getElementText(e, "EPGID").equals("")) {
                            // A non-numeric id makes parseLong throw NumberFormatException, which
                            // the outer catch turns into a null result for the whole list.
                            record.setEpgId(Long.parseLong(AppUtils
                                    .getElementText(e, "EPGID")));
                            AppUtils.getElementText(e, "STATION");
                            boolean newDay = false;
                            try {
                                // BEGIN and END are parsed with this pattern in the default time
                                // zone; a failure in either skips the entry.
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "dd.MM.yyyy HH:mm:ss");
                                d = sdf.parse(AppUtils
                                        .getElementText(e, "BEGIN"));
                                Date end = sdf.parse(AppUtils.getElementText(e,
                                        "END"));
                                record.setBegin(d.getTime());
                                record.setEnd(end.getTime());
                                record.setTitle(AppUtils.getElementText(e,
                                        "TITLE"));
                                // A header always goes before the first parsed entry, then
                                // whenever the begin day differs from the previous entry's. With
                                // items at 09:00 and 20:00 on one day and 06:00 the next, headers
                                // go before the 09:00 and 06:00 entries.
                                if (lastDate == null) {
                                    newDay = true;
                                } else {
                                    newDay = AppUtils.isDifferentDay(lastDate,
                                            d);
                                }
                                if (newDay) {
                                    DownloadTask dayHeader = new DownloadTask();
                                    dayHeader.markHeader();
                                    dayHeader.setTitle(DateFormat.format(
                                            "yyyy-MM-dd", d).toString());
                                    entries.add(dayHeader);
                                }
                                // Marks planned items as future; RecordedListTask sets false.
                                record.setFuture(true);
                                record.markRecording();
                                entries.add(record);
                            } catch (ParseException e2) {
                                // Falls back to the previous good begin time so a bad entry does
                                // not shift the header check.
                                d = lastDate;
                                e2.printStackTrace();
                            }
                            // Only entries that have an EPGID update lastDate; skipped ones leave
                            // it unchanged.
                            lastDate = d;
                        }
                    }
                }
            }
            // An empty list, when the reply has no FILE elements, goes to onLoaded rather than
            // onRetry.
            return entries;
        } catch (ParserConfigurationException e2) {
            e2.printStackTrace();
        } catch (SAXException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (RetryLimitException e7) {
            e7.printStackTrace();
        } catch (AuthException e7) {
            e7.printStackTrace();
        } catch (NumberFormatException e7) {
            e7.printStackTrace();
        }
        return null;
    }
}
