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

/**
 * Downloads the EPG export for the given stations and inserts each ITEM element as one row of
 * otr_epg, all inside one transaction.
 */
final class EpgImportTask implements Runnable {
    final EpgTable provider;

    private final Activity activity;

    private final Date date;

    private final String[] stations;

    private final EpgImportCallback listener;


    EpgImportTask(EpgTable caller, Activity parent, Date date, String[] stations, EpgImportCallback listener) {
        this.provider = caller;
        this.activity = parent;
        this.date = date;
        this.stations = stations;
        this.listener = listener;
    }

    public final void run() {
        // Sync and locking are turned down only for this bulk insert, and the finally block turns
        // them back on. Each call is wrapped on its own so one failure doesn't skip the others.
        try { this.provider.database.execSQL("PRAGMA synchronous=OFF"); } catch (Exception e) {}
        try { this.provider.database.setLockingEnabled(false); } catch (Exception e) {}
        try { this.provider.database.beginTransaction(); } catch (Exception e) {}

        try {
            OtrSessionManager sessionManager = OtrSessionManager.getInstance(this.activity);
            String url;
            // If the API key can't be obtained, the task returns without sending a request. The
            // finally block still ends the transaction.
            try { url = URLEncoder.encode(sessionManager.getApiKey(), "UTF-8"); } catch (IOException e) { return; }

            Date start = new Date(this.date.getTime());
            // 172800000 ms is 48 hours, so the request covers the start date up to the date two
            // days later, e.g. 01.03.yyyy to 03.03.yyyy.
            Date end = new Date(this.date.getTime() + 172800000L);

            String dateFrom = DateFormat.format("dd.MM.yyyy", start).toString();
            String dateTo = DateFormat.format("dd.MM.yyyy", end).toString();

            String stationlist = AppUtils.join(this.stations, ",");
            String epgUrl = "https://www.media-portal.example/index.php?did=124&cs=" + url + "&aktion=epg_export&format=xml&btn_ok=OK&stations=" + stationlist + "&from=" + dateFrom + "&to=" + dateTo;
            AppUtils.logWithCaller(epgUrl);

            if (this.listener != null) {
                this.listener.onSuccess();
            }

            URLConnection connection = new URL(epgUrl).openConnection();
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // The response is read as ISO-8859-16, the same charset used to URL-decode the text
            // fields below.
            parser.setInput(new InputStreamReader(connection.getInputStream(), "ISO-8859-16"));
            int type = parser.getEventType();
            String currentTag = null;
            // Column indexes are looked up once here, and every row binds by index.
            DatabaseUtils.InsertHelper foo = new DatabaseUtils.InsertHelper(this.provider.database, "otr_epg");
            int epg_id = foo.getColumnIndex("epg_id");
            int begin = foo.getColumnIndex("begin");
            int end2 = foo.getColumnIndex("end");
            int duration = foo.getColumnIndex("length");
            int channel = foo.getColumnIndex("channel");
            int title = foo.getColumnIndex("title");
            int type2 = foo.getColumnIndex("type");
            int description = foo.getColumnIndex("description");
            int highlight = foo.getColumnIndex("highlight");
            int weekday = foo.getColumnIndex("weekday");
            int wdh = foo.getColumnIndex("wdh");
            int programmings = foo.getColumnIndex("programmings");
            int rating = foo.getColumnIndex("rating");
            int requestfile = foo.getColumnIndex("request_file");
            int downloadlink = foo.getColumnIndex("download_link");
            int infolink = foo.getColumnIndex("info_link");
            int programlink = foo.getColumnIndex("program_link");

            // The transaction is marked successful only at END_DOCUMENT. An exception before that
            // makes endTransaction roll back every inserted row.
            while (true) {
                if (type == XmlPullParser.END_DOCUMENT) {
                    foo.close();
                    // Committed before the listener runs, so the readers it starts see the rows.
                    try { this.provider.database.setTransactionSuccessful(); } catch (Exception e) {}
                    try { this.provider.database.endTransaction(); } catch (Exception e) {}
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
                            // ITEM starts a new row. Any other start tag selects the column that
                            // the following text fills.
                            if (parser.getName().equals("ITEM")) {
                                foo.prepareForInsert();
                            } else {
                                currentTag = parser.getName();
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // Cleared on every end tag so text between elements matches no column.
                            currentTag = "";
                            if (parser.getName().equals("ITEM")) {
                                try {
                                    // One row per closing ITEM. An IllegalMonitorStateException
                                    // here is ignored and parsing goes on.
                                    foo.execute();
                                } catch (IllegalMonitorStateException ignored) {
                                }
                            }
                            break;
                        case XmlPullParser.TEXT:
                            String text = parser.getText();
                            // A non-numeric value in a numeric field is skipped, and parsing
                            // continues with the next event.
                            try { // catch parse errors
                                if (currentTag.equals("ID")) {
                                    foo.bind(epg_id, Long.parseLong(text));
                                } else if (currentTag.equals("BEGINN")) {
                                    foo.bind(begin, Long.parseLong(text));
                                } else if (currentTag.equals("ENDE")) {
                                    foo.bind(end2, Long.parseLong(text));
                                } else if (currentTag.equals("DAUER")) {
                                    foo.bind(duration, text);
                                } else if (currentTag.equals("SENDER")) {
                                    // Channel names are stored upper-cased.
                                    foo.bind(channel, URLDecoder.decode(text, "ISO-8859-16").toUpperCase());
                                } else if (currentTag.equals("TITEL")) {
                                    foo.bind(title, URLDecoder.decode(text, "ISO-8859-16"));
                                } else if (currentTag.equals("TYP")) {
                                    foo.bind(type2, URLDecoder.decode(text, "ISO-8859-16"));
                                } else if (currentTag.equals("TEXT")) {
                                    foo.bind(description, URLDecoder.decode(text, "ISO-8859-16"));
                                } else if (currentTag.equals("HIGHLIGHT")) {
                                    foo.bind(highlight, Integer.parseInt(text));
                                } else if (currentTag.equals("WEEKDAY")) {
                                    foo.bind(weekday, text);
                                } else if (currentTag.equals("WHD")) {
                                    foo.bind(wdh, Integer.parseInt(text));
                                } else if (currentTag.equals("PROGRAMMINGS")) {
                                    foo.bind(programmings, Integer.parseInt(text));
                                } else if (currentTag.equals("RATING")) {
                                    foo.bind(rating, Integer.parseInt(text));
                                } else if (currentTag.equals("REQUESTFILE")) {
                                    foo.bind(requestfile, text);
                                } else if (currentTag.equals("DOWNLOADLINK")) {
                                    foo.bind(downloadlink, text);
                                } else if (currentTag.equals("INFOLINK")) {
                                    foo.bind(infolink, text);
                                } else if (currentTag.equals("PROGRAMLINK")) {
                                    foo.bind(programlink, text);
                                }
                            } catch (NumberFormatException e) {
                            }
                            break;
                    }

                    type = parser.next();
                } catch (Throwable t) {
                    // Closes the InsertHelper before rethrowing. Parse and I/O errors are caught
                    // below, and anything else leaves run().
                    foo.close();
                    throw t;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onRetry(0);
                this.listener.onFailure();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onRetry(0);
                this.listener.onFailure();
            }
        } finally { // finish transaction
            try { this.provider.database.endTransaction(); } catch (Exception e) {}
            try { this.provider.database.setLockingEnabled(true); } catch (Exception e) {}
            try { this.provider.database.execSQL("PRAGMA synchronous=NORMAL"); } catch (Exception e) {}
        }
    }
}
