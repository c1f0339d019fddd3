/*
 * Exposes the downloads table through content URIs for insert, query, update and delete. The table
 * URI addresses every row; a URI with one numeric segment addresses the rows whose status column
 * equals that number, and any caller selection is added to that restriction. Queries reject
 * projection columns not listed in DownloadTable.columns, every matched write notifies observers
 * of the URI it was given, and returned cursors watch the query URI.
 */
package com.eltaza.otrapp.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.eltaza.otrapp.db.DatabaseHelper;
import com.eltaza.otrapp.db.DownloadTable;

import java.util.Arrays;
import java.util.HashSet;

public class DownloadContentProvider extends ContentProvider {
	public static final Uri contentUri = Uri.parse("content://com.eltaza.otrapp.providers.download_provider/downloads");
	/**
	 * Code 10 is the table path; code 20 is the table path plus a segment of digits only, read as
	 * a status value rather than a row id.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	static {
		uriMatcher.addURI("com.eltaza.otrapp.providers.download_provider", "downloads", 10);

		uriMatcher.addURI("com.eltaza.otrapp.providers.download_provider", "downloads/#", 20);
	}
	
	private DatabaseHelper dbHelper = null;
	
	// there is no type
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDB = this.dbHelper.getWritableDatabase();
		long id = 0;
		switch(uriType) {
			case 10:
				id = sqlDB.insert(DownloadTable.tableName, null, values);
				break;
			// Only the table URI takes inserts; a status URI throws.
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, giving "downloads/-1";
		// the returned Uri holds only this path, not the provider's scheme or authority.
		return Uri.parse("downloads/" + id);
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
      SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

      // Check if the caller has requested a column which does not exists
      if (projection != null) {
         // A null projection skips this check and returns every column; otherwise any name outside
         // DownloadTable.columns throws before the database is touched.
         HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
         HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(DownloadTable.columns));
         // check if all columns which are requested are available
         if (!availableColumns.containsAll(requestedColumns)) {
            throw new IllegalArgumentException("Unknown columns in projection");
         }
      }

      // Set the table
      queryBuilder.setTables(DownloadTable.tableName);

      int uriType = uriMatcher.match(uri);
      switch (uriType) {
      case 10:
         break;
      // For .../downloads/3 this adds "<status column> IN (3)"; SQLiteQueryBuilder joins it with
      // AND to the caller's selection.
      case 20:
         // restrict the query to the value from the uri
         queryBuilder.appendWhere(DownloadTable.statusColumn + " IN (" + uri.getLastPathSegment() + ")");
         break;
      default:
         throw new IllegalArgumentException("Unknown URI: " + uri);
      }

      SQLiteDatabase db = dbHelper.getWritableDatabase();
      Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
      // make sure that potential listeners are getting notified
      cursor.setNotificationUri(getContext().getContentResolver(), uri);

      return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		int updatedRows = 0;
		switch (uriType) {
			case 10:
				updatedRows = sqlDB.update(DownloadTable.tableName, values, selection, selectionArgs);
				break;
			case 20:
				String status = uri.getLastPathSegment();
				// With status 3 and selection "a=? or b=?" the clause becomes "<status>=3 and (a=?
				// or b=?)", so the or cannot reach rows outside status 3; with no selection the
				// arguments are not passed at all.
				if (TextUtils.isEmpty(selection)) {
					updatedRows = sqlDB.update(DownloadTable.tableName, values, DownloadTable.statusColumn + "=" + status, null);
				}
				else {
					updatedRows = sqlDB.update(DownloadTable.tableName, values, DownloadTable.statusColumn + "=" + status + " and (" + selection + ")", selectionArgs);
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Observers are notified whenever the URI matched, even if no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return updatedRows;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		int deletedRows = 0;
		switch (uriType) {
			case 10:
				// A null selection here deletes every row in the table.
				deletedRows = sqlDB.delete(DownloadTable.tableName, selection, selectionArgs);
				break;
			case 20:
				String status = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection)) {
					deletedRows = sqlDB.delete(DownloadTable.tableName,  DownloadTable.statusColumn + "=" + status, null);
				}
				else {
					deletedRows = sqlDB.delete(DownloadTable.tableName,  DownloadTable.statusColumn + "=" + status + " and (" + selection + ")", selectionArgs);
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return deletedRows;
	}

}
