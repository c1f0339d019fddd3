/*
 * Downloads an XML programme guide for the given stations over a two-day window and bulk-inserts
 * each ITEM element as a row of otr_epg in the table's SQLite database. run builds the request
 * from the session's API key and reads the response through an XmlPullParser. Element text is fed
 * into a reusable InsertHelper row, which is written at each closing ITEM tag. All inserts share
 * one transaction, with synchronous writes and locking turned off, and the finally block ends the
 * transaction and restores both settings. The listener is optional and is notified both around the
 * download and on parse or I/O failure.
 */
package com.eltaza.otrapp.db;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.text.format.DateFormat;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.eltaza.net.AuthException;
import com.eltaza.net.RetryLimitException;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.download.OtrSessionManager;

final class EpgImportTask implements Runnable {
    /**
     * Package-visible; it supplies the database used by every statement that run performs.
     */
    final EpgTable table;

    private final Activity activity;

    /**
     * Start of the requested window; only its millisecond value is read, and it is copied into new
     * Date objects.
     */
    private final Date date;

    private final String[] stations;

    /**
     * May be null; every notification is guarded by a null check.
     */
    private final EpgImportCallback listener;


    /**
     * Only stores the arguments; no work starts until run is invoked.
     */
    EpgImportTask(EpgTable table, Activity activity, Date date, String[] stations, EpgImportCallback listener) {
        this.table = table;
        this.activity = activity;
        this.date = date;
        this.stations = stations;
        this.listener = listener;
    }

    public final void run() {
        // Each setup step is wrapped so that its failure does not stop the import; turning off
        // synchronous writes speeds up the many inserts but gives up durability if the device
        // crashes.
        try { this.table.database.execSQL("PRAGMA synchronous=OFF"); } catch (Exception e) {}
        try { this.table.database.setLockingEnabled(false); } catch (Exception e) {}
        // Begun before the download so that every row goes into one transaction, marked successful
        // only when END_DOCUMENT is reached.
        try { this.table.database.beginTransaction(); } catch (Exception e) {}

        try {
            OtrSessionManager sessionManager = OtrSessionManager.getInstance(this.activity);
            String apiKey;
            // Encoded so that characters such as + or / in the key survive the query string; on an
            // encoding failure run returns at once, and finally still ends the transaction and
            // restores the settings.
            try { apiKey = URLEncoder.encode(sessionManager.getApiKey(), "UTF-8"); } catch (IOException e) { return; }

            Date start = new Date(this.date.getTime());
            // 172800000 ms is 48 × 3,600,000, so the end lies two days after the start; for a
            // start at midnight, the formatted days differ by two.
            Date end = new Date(this.date.getTime() + 172800000L);

            // The time of day is dropped, so the window is expressed in whole days.
            String dateFrom = DateFormat.format("dd.MM.yyyy", start).toString();
            String dateTo = DateFormat.format("dd.MM.yyyy", end).toString();

            String stationlist = AppUtils.join(this.stations, ",");
            String epgUrl = "https://www.media-portal.example/index.php?did=124&cs=" + apiKey + "&aktion=epg_export&format=xml&btn_ok=OK&stations=" + stationlist + "&from=" + dateFrom + "&to=" + dateTo;
            AppUtils.logWithCaller(epgUrl);

            if (this.listener != null) {
                this.listener.onSuccess();
            }

            URLConnection connection = new URL(epgUrl).openConnection();
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // The stream is decoded as ISO-8859-16, and the percent-encoded text fields are
            // decoded again below with the same charset.
            parser.setInput(new InputStreamReader(connection.getInputStream(), "ISO-8859-16"));
            // Advanced at the bottom of the loop, so the first pass sees the start-of-document
            // event.
            int type = parser.getEventType();
            String currentTag = null;
            // Column indexes are looked up once here and reused for every row the helper inserts.
            DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(this.table.database, "otr_epg");
            int epg_id = inserter.getColumnIndex("epg_id");
            int begin = inserter.getColumnIndex("begin");
            int endColumn = inserter.getColumnIndex("end");
            int duration = inserter.getColumnIndex("length");
            int channel = inserter.getColumnIndex("channel");
            int title = inserter.getColumnIndex("title");
            int typeColumn = inserter.getColumnIndex("type");
            int description = inserter.getColumnIndex("description");
            int highlight = inserter.getColumnIndex("highlight");
            int weekday = inserter.getColumnIndex("weekday");
            int wdh = inserter.getColumnIndex("wdh");
            int programmings = inserter.getColumnIndex("programmings");
            int rating = inserter.getColumnIndex("rating");
            int requestfile = inserter.getColumnIndex("request_file");
            int downloadlink = inserter.getColumnIndex("download_link");
            int infolink = inserter.getColumnIndex("info_link");
            int programlink = inserter.getColumnIndex("program_link");

            while (true) {
                if (type == XmlPullParser.END_DOCUMENT) {
                    // The helper is closed first, which releases its compiled statement before the
                    // commit.
                    inserter.close();
                    // Committed before the listener runs, so the readers it starts see the rows.
                    try { this.table.database.setTransactionSuccessful(); } catch (Exception e) {}
                    try { this.table.database.endTransaction(); } catch (Exception e) {}
                    if (this.listener != null) {
                        this.listener.onStart();
                    }
                    if (this.listener != null) {
                        this.listener.onFailure();
                    }
                    break;
                }

                try {
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            if (parser.getName().equals("ITEM")) {
                                // Clears the previous item's bindings, so a field missing from
                                // this item is stored empty rather than carried over.
                                inserter.prepareForInsert();
                            } else {
                                currentTag = parser.getName();
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // Reset on every closing tag so that whitespace between elements is
                            // not bound to the last field.
                            currentTag = "";
                            if (parser.getName().equals("ITEM")) {
                                try {
                                    // Writes the row built from the bindings made since the
                                    // matching ITEM start; an IllegalMonitorStateException from it
                                    // is ignored, and parsing goes on.
                                    inserter.execute();
                                } catch (IllegalMonitorStateException ignored) {
                                }
                            }
                            break;
                        case XmlPullParser.TEXT:
                            String text = parser.getText();
                            // A malformed number throws NumberFormatException, which is caught
                            // below, so only that field stays unbound; for example, BEGINN text
                            // "abc" leaves begin empty while the row is still inserted.
                            try { // catch parse errors
                                if (currentTag.equals("ID")) {
                                    inserter.bind(epg_id, Long.parseLong(text));
                                } else if (currentTag.equals("BEGINN")) {
                                    inserter.bind(begin, Long.parseLong(text));
                                } else if (currentTag.equals("ENDE")) {
                                    inserter.bind(endColumn, Long.parseLong(text));
                                } else if (currentTag.equals("DAUER")) {
                                    // Duration is bound as plain text, unlike the begin and end
                                    // times, which are parsed as long.
                                    inserter.bind(duration, text);
                                } else if (currentTag.equals("SENDER")) {
                                    // The channel is percent-decoded and then upper-cased, so
                                    // "my+chan" is stored as "MY CHAN".
                                    inserter.bind(channel, URLDecoder.decode(text, "ISO-8859-16").toUpperCase());
                                } else if (currentTag.equals("TITEL")) {
                                    inserter.bind(title, URLDecoder.decode(text, "ISO-8859-16"));
                                } else if (currentTag.equals("TYP")) {
                                    inserter.bind(typeColumn, URLDecoder.decode(text, "ISO-8859-16"));
                                } else if (currentTag.equals("TEXT")) {
                                    inserter.bind(description, URLDecoder.decode(text, "ISO-8859-16"));
                                } else if (currentTag.equals("HIGHLIGHT")) {
                                    inserter.bind(highlight, Integer.parseInt(text));
                                } else if (currentTag.equals("WEEKDAY")) {
                                    inserter.bind(weekday, text);
                                } else if (currentTag.equals("WHD")) {
                                    inserter.bind(wdh, Integer.parseInt(text));
                                } else if (currentTag.equals("PROGRAMMINGS")) {
                                    inserter.bind(programmings, Integer.parseInt(text));
                                } else if (currentTag.equals("RATING")) {
                                    inserter.bind(rating, Integer.parseInt(text));
                                } else if (currentTag.equals("REQUESTFILE")) {
                                    // The link fields are stored exactly as received, without
                                    // percent-decoding.
                                    inserter.bind(requestfile, text);
                                } else if (currentTag.equals("DOWNLOADLINK")) {
                                    inserter.bind(downloadlink, text);
                                } else if (currentTag.equals("INFOLINK")) {
                                    inserter.bind(infolink, text);
                                } else if (currentTag.equals("PROGRAMLINK")) {
                                    inserter.bind(programlink, text);
                                }
                            } catch (NumberFormatException e) {
                            }
                            break;
                    }

                    // Advances only after the event is handled; a failure here or during binding
                    // reaches the catch below.
                    type = parser.next();
                } catch (Throwable t) {
                    // The helper is closed before rethrowing; finally then ends the transaction
                    // without marking it successful, which discards this run's inserted rows.
                    inserter.close();
                    throw t;
                }
            }
        } catch (XmlPullParserException e) {
            // Malformed XML lands here, and no rows are committed, because success is marked only
            // at END_DOCUMENT.
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onRetry(0);
                this.listener.onFailure();
            }
        } catch (IOException e) {
            // Network and stream errors are handled the same way, reporting a retry count of 0
            // before the failure.
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onRetry(0);
                this.listener.onFailure();
            }
        } finally { // finish transaction
            // Runs on every exit, including the early return, so locking and normal synchronous
            // writes are restored even when the import fails.
            try { this.table.database.endTransaction(); } catch (Exception e) {}
            try { this.table.database.setLockingEnabled(true); } catch (Exception e) {}
            try { this.table.database.execSQL("PRAGMA synchronous=NORMAL"); } catch (Exception e) {}
        }
    }
}
