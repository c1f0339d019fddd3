package com.eltaza.otrapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * Defines the application database and provides a way to use it
 * 
 * 
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Constructor for the application database.<br>
	 * It creates a new DatabaseHelper with the name and version appropriate
	 */
	public DatabaseHelper(Context context) {
		// Raising this version number makes onUpgrade run on existing databases.
		super(context, SharedDatabaseHelper.databaseName, null, 22);
	}
	
	/**
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public final void onCreate(SQLiteDatabase database) {
		
		DownloadTable.create(database);
		EpgTable.create(database);
	}
	
	/**
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, 
	 * int, int)
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		
		// oldVersion and newVersion are ignored. Upgrading only creates a missing table; an
		// existing table keeps its old schema.
		DownloadTable.upgrade(database);
		EpgTable.upgrade(database);
	}
	
}
