/*
 * Loads the user's recordings in the background and turns the XML reply into one flat list of
 * DownloadTask entries, with a header entry before the first recording of each day. The
 * constructor builds a progress dialog, and onPreExecute calls onSuccess and shows it.
 * doInBackground then runs loadRecordings. onPostExecute dismisses the dialog and calls onFailure,
 * then passes the list to onLoaded, or calls onRetry(0) when null came back. Cancelling the dialog
 * reaches cancel(true) through RecordedListCancelListener, so onCancelled runs instead. As with
 * any AsyncTask, an instance can be executed only once.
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

public final class RecordedListTask extends AsyncTask<Object, Object, ArrayList<DownloadTask>> {
    private OtrSessionManager api;
    private RecordingsListener callback = null;
    private Context context = null;
    private ProgressDialog dialog = null;

    @Override
    protected final ArrayList<DownloadTask> doInBackground(Object... params) {
        return loadRecordings();
    }

    @Override
    protected final void onPostExecute(ArrayList<DownloadTask> recordings) {
        try {
            // Any exception from dismiss, for example when the dialog's window is already gone, is
            // ignored so the callbacks below still run.
            this.dialog.dismiss();
            this.dialog = null;
        } catch (Exception e) {
        }
        // onFailure is called on both outcomes, before the list or retry callback.
        this.callback.onFailure();
        // null: the list could not be loaded; the callback hears of it and keeps what it shows
        if (recordings != null) {
            this.callback.onLoaded(recordings);
        } else {
            this.callback.onRetry(0);
        }
    }

    @Override
    protected final void onCancelled() {
        // a cancelled task skips onPostExecute; the callback still hears that it is done
        this.callback.onFailure();
    }

    public RecordedListTask(Context context, OtrSessionManager api, RecordingsListener callback) {
        this.context = context;
        this.callback = callback;
        this.api = api;
        this.dialog = new ProgressDialog(context);
    }

    @Override
    protected final void onPreExecute() {
        // The listener hears onSuccess before the dialog is set up, pairing with the onFailure
        // call when the task ends or is cancelled.
        this.callback.onSuccess();
        this.dialog.setTitle(this.context.getString(R.string.loading));
        this.dialog.setMessage(this.context.getString(R.string.progress_get_recordings));
        this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.dialog.setCancelable(true);
        this.dialog.setOnCancelListener(new RecordedListCancelListener(this));
        this.dialog.show();
    }

    private ArrayList<DownloadTask> loadRecordings() {
        ArrayList<DownloadTask> entries = new ArrayList();
        try {
            // Asks for at most 100 recordings, newest first, with the URL-encoded API key as the
            // cs parameter. The retry-limit, auth and I/O exceptions this can throw are caught
            // below and make the method return null.
            String body = this.api.request("http://www.service-host.example/downloader/api/request_list2.php?showonly=recordings&maxitems=100&&orderby=time_desc&did=124&cs=" + URLEncoder.encode(this.api.getApiKey(), "UTF-8"), null, new AcceptAllRetryPolicy()).getBody();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            ByteArrayInputStream rawInputStream = new ByteArrayInputStream(body.getBytes("utf-8"));
            InputSource inputSource = new InputSource(rawInputStream);
            Document document = builder.parse(inputSource);
            Element documentElement = document.getDocumentElement();
            if (documentElement != null) {
                // Collects every FILE element below the root in document order, so entries keep
                // the reply's newest-first order.
                NodeList nodeList = documentElement.getElementsByTagName("FILE");
                if (nodeList != null && nodeList.getLength() > 0) {
                    // Begin time of the last entry that parsed, used to place day headers; null
                    // until the first one.
                    Date lastDate = null;
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Element e = (Element) nodeList.item(i);
                        Date d = null;
                        DownloadTask record = new DownloadTask();
                        // entries without an EPG id are skipped, as in the scheduled list
                        if (AppUtils.getElementText(e, "EPGID").equals("")) {
                            continue;
                        }
                        // A non-numeric EPGID throws NumberFormatException, which the outer catch
                        // handles by discarding the whole list, not just this entry.
                        record.setEpgId(Long.parseLong(AppUtils.getElementText(e, "EPGID")));
                        AppUtils.getElementText(e, "STATION");
                        boolean newDay = false;
                        try {
                            // BEGIN and END must both match this pattern, read in the default time
                            // zone; if either fails, the ParseException branch drops the entry.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                            d = sdf.parse(AppUtils.getElementText(e, "BEGIN"));
                            Date end = sdf.parse(AppUtils.getElementText(e, "END"));
                            record.setBegin(d.getTime());
                            record.setEnd(end.getTime());
                            record.setTitle(AppUtils.getElementText(e, "TITLE"));
                            record.setFileRequest(AppUtils.getElementText(e, "FILEREQUEST"));
                            try {
                                // A missing or non-numeric count becomes 0 instead of dropping the
                                // entry; DECODECOUNT works the same way.
                                record.setDownloadCount(Integer.parseInt(AppUtils.getElementText(e, "DOWNLOADCOUNT")));
                            } catch (NumberFormatException ex) {
                                record.setDownloadCount(0);
                            }
                            try {
                                record.setDecodeCount(Integer.parseInt(AppUtils.getElementText(e, "DECODECOUNT")));
                            } catch (NumberFormatException ex) {
                                record.setDecodeCount(0);
                            }
                            record.setPaid(AppUtils.getElementText(e, "PAID"));
                            record.setGenre(AppUtils.getElementText(e, "GENRE"));
                            record.setStatus(AppUtils.getElementText(e, "STATUS"));
                            record.setFormats(AppUtils.getElementText(e, "FORMATS"));
                            record.setFilename(AppUtils.getElementText(e, "FILENAME"));
                            record.setDuration(AppUtils.getElementText(e, "DURATION"));
                            // The first parsed entry always gets a header, and later ones only
                            // when their begin falls on a different day from the previous entry's.
                            // For example, recordings at 22:00 and 18:00 on one day share one
                            // header, and one from the day before gets a new header.
                            if (lastDate == null) {
                                newDay = true;
                            } else {
                                newDay = AppUtils.isDifferentDay(lastDate, d);
                            }
                            // a date header entry precedes the first recording of each day
                            if (newDay) {
                                DownloadTask dayHeader = new DownloadTask();
                                dayHeader.markHeader();
                                dayHeader.setTitle(DateFormat.format("yyyy-MM-dd", d).toString());
                                entries.add(dayHeader);
                            }
                            // Per-recording preference keyed by the EPG id, for example ending in
                            // homeloaded=42 for id 42; false when unset.
                            boolean homeLoaded = AppUtils.getBooleanPref(this.context.getApplicationContext(), "com.eltaza.otrapp.show.homeloaded=" + record.getEpgId(), false);
                            record.setHomeLoading(homeLoaded);
                            record.markRecording();
                            // Marks the entry as past; ScheduledListTask sets true instead.
                            record.setFuture(false);
                            entries.add(record);
                        } catch (ParseException e2) {
                            // Keeps the previous good begin time so the next day check ignores
                            // this failed entry.
                            d = lastDate;
                            e2.printStackTrace();
                        }
                        lastDate = d;
                    }
                }
            }
            // An empty list, when the reply has no root or no FILE elements, still goes to
            // onLoaded; only the caught failures below give null.
            return entries;
        } catch (ParserConfigurationException e2) {
            e2.printStackTrace();
        } catch (SAXException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (RetryLimitException e6) {
            e6.printStackTrace();
        } catch (AuthException e6) {
            e6.printStackTrace();
        } catch (NumberFormatException e6) {
            e6.printStackTrace();
        }
        return null;
    }
}
