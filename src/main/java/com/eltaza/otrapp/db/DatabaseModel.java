package com.eltaza.otrapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base class for the tables served by SharedDatabaseHelper. getUri is the key that getModel matches.
 */
public abstract class DatabaseModel {
    protected String uri = "";

    protected Context context = null;

    protected SQLiteDatabase database = null;


    public DatabaseModel(SQLiteDatabase database) {
        this.database = database;
    }

    public final String getUri() {
        return this.uri;
    }
}
