/*
 * Exposes the otr_epg table through content URIs. The table URI serves insert, query, update and
 * delete over all rows; a URI with one numeric segment is accepted only by update and delete,
 * where it limits the change to rows whose end column is below that number. Projections are
 * checked against EpgTable.columns, writes notify observers of the given URI, and query cursors
 * watch the query URI.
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
import com.eltaza.otrapp.db.EpgTable;

import java.util.Arrays;
import java.util.HashSet;

public class EPGContentProvider extends ContentProvider {
	public static final Uri contentUri = Uri.parse("content://com.eltaza.otrapp.providers.epg_provider/epg");
	/**
	 * Code 10 matches the table path, code 20 the table path plus a digits-only segment used as an
	 * upper bound on end.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	static {
		uriMatcher.addURI("com.eltaza.otrapp.providers.epg_provider", "epg", 10);

		uriMatcher.addURI("com.eltaza.otrapp.providers.epg_provider", "epg/#", 20);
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
				id = sqlDB.insert("otr_epg", null, values);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// A failed insert gives id -1, returned as "epg/-1"; success gives "epg/<row id>", a path
		// without scheme or authority.
		return Uri.parse("epg/" + id);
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
         // A null projection returns all columns; a name outside EpgTable.columns throws before
         // any query runs.
         HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
         HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(EpgTable.columns));
         // check if all columns which are requested are available
         if (!availableColumns.containsAll(requestedColumns)) {
            throw new IllegalArgumentException("Unknown columns in projection");
         }
      }

      // Set the table
      queryBuilder.setTables("otr_epg");

      int uriType = uriMatcher.match(uri);
      switch (uriType) {
      case 10:
         break;
      // Code 20 lands here as well, so a query on .../epg/N throws.
      default:
         throw new IllegalArgumentException("Unknown URI: " + uri);
      }

      SQLiteDatabase db = dbHelper.getWritableDatabase();
      // Results come from the whole table, filtered only by the caller's selection.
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
				updatedRows = sqlDB.update("otr_epg", values, selection, selectionArgs);
				break;
			case 20:
				String endLimit = uri.getLastPathSegment();
				// For .../epg/500 with no selection the clause is "end<500", touching every row
				// whose end is below 500.
				if (TextUtils.isEmpty(selection)) {
					updatedRows = sqlDB.update("otr_epg", values, "end<" + endLimit, null);
				}
				else {
					// A caller selection is joined with "and" to the end bound, in parentheses so an
					// "or" in it stays inside the bound.
					updatedRows = sqlDB.update("otr_epg", values, "end<" + endLimit + " and (" + selection + ")", selectionArgs);
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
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
				// A null selection on the table URI applies to every row.
				deletedRows = sqlDB.delete("otr_epg", selection, selectionArgs);
				break;
			case 20:
				String endLimit = uri.getLastPathSegment();
				// Same end bound as update: .../epg/500 deletes rows with end<500, narrowed
				// further by any selection.
				if (TextUtils.isEmpty(selection)) {
					deletedRows = sqlDB.delete("otr_epg",  "end<" + endLimit, null);
				}
				else {
					deletedRows = sqlDB.delete("otr_epg",  "end<" + endLimit + " and (" + selection + ")", selectionArgs);
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Observers of the passed URI are notified after any matched delete, even with zero rows
		// removed.
		getContext().getContentResolver().notifyChange(uri, null);
		return deletedRows;
	}

}
