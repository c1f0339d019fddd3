/*
 * Keeps one SQLiteOpenHelper for the whole process. It opens its database at construction and
 * hands that same writable connection to each table model. getInstance creates the helper on first
 * use. getModel looks models up by URI and builds the download or EPG table on its first request,
 * so each URI gets one model that shares the connection. onCreate and onUpgrade build or rebuild
 * both tables, and close ends the connection for all models.
 */
package com.eltaza.otrapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Single process-wide owner of one writable database and a cache of table models keyed by URI.
 */
public final class SharedDatabaseHelper extends SQLiteOpenHelper {
    private static SharedDatabaseHelper instance = null;

    /**
     * Read only when the instance is first created, so changing it later has no effect on the open
     * database.
     */
    public static String databaseName = "main.db";

    private SQLiteDatabase writableDb = null;

    /**
     * Holds at most one model per known URI, so at most two entries, and is searched linearly.
     */
    private ArrayList models = new ArrayList();


    private SharedDatabaseHelper(Context context, String databaseName) {
        // Schema version 22. Raising it makes onUpgrade run for both tables.
        super(context, databaseName, null, 22);
        // writableDb is always null at this point, so the database is opened eagerly.
        if (this.writableDb == null || !this.writableDb.isOpen()) {
            this.writableDb = this.getWritableDatabase();
        }
    }

    public static SharedDatabaseHelper getInstance(Context context) {
        // The first caller's context and the databaseName value at that moment are kept for the
        // life of the instance.
        if (instance == null) {
            instance = new SharedDatabaseHelper(context, databaseName);
        }

        return instance;
    }

    /**
     * Returns the cached model for uri, or creates and caches one. Unknown URIs throw, and a null
     * uri throws NullPointerException.
     */
    public final synchronized DatabaseModel getModel(String uri) throws ModelNotFoundException {
        // A cached model wins, so repeated calls for the same URI return the same object.
        Iterator it = this.models.iterator();
        DatabaseModel model;

        while (it.hasNext()) {
            model = (DatabaseModel) it.next();
            if (uri.equals(model.getUri())) {
                return model;
            }
        }

        if (uri.equals(DownloadTable.contentUriName)) {
            model = new DownloadTable(this.writableDb);
            this.models.add(model);
        } else if (uri.equals("com.eltaza.otrapp.DB.EPGMODEL.URI")) {
            model = new EpgTable(this.writableDb);
            this.models.add(model);
        } else {
            throw new ModelNotFoundException();
        }

        return model;
    }

    /**
     * Closes the shared connection that every cached model uses.
     */
    public final void close() {
        // The singleton and the cached models are kept, and they still hold this same connection
        // after it is closed.
        this.writableDb.close();
    }

    public final void onCreate(SQLiteDatabase db) {
        DownloadTable.create(db);
        EpgTable.create(db);
    }

    /**
     * Both tables are upgraded whatever the old and new versions are.
     */
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DownloadTable.upgrade(db);
        EpgTable.upgrade(db);
    }
}
