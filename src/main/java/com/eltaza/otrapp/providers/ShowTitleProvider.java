package com.eltaza.otrapp.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Supplies search suggestions from StringRegistry entries that contain the typed text. It is
 * read-only.
 */
public class ShowTitleProvider extends ContentProvider {
	public static final Uri contentUri = Uri.parse("content://com.eltaza.otrapp.providers.show_title_provider/search");
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	// the suggestion query path, with and without a query segment
	static {
		uriMatcher.addURI("com.eltaza.otrapp.providers.show_title_provider", SearchManager.SUGGEST_URI_PATH_QUERY, 1);

		// Both paths map to code 1. Without a query segment, the last path segment is the suggest
		// path name itself, and that is what gets matched.
		uriMatcher.addURI("com.eltaza.otrapp.providers.show_title_provider", SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 1);
	}
	
	// these columns we get in search intent data as suggestions "array" (the header)
	private static final String[] columns = {
		BaseColumns._ID,
		SearchManager.SUGGEST_COLUMN_TEXT_1,
		SearchManager.SUGGEST_COLUMN_TEXT_2,
		SearchManager.SUGGEST_COLUMN_INTENT_DATA
	};
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
	      case 1:
	         return SearchManager.SUGGEST_MIME_TYPE;
	      default:
	         throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean onCreate() {
		// There is nothing to open, so creation always succeeds.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
	   String query = uri.getLastPathSegment();
      switch (uriMatcher.match(uri)) {
	      case 1:
	         ArrayList<String> entries = StringRegistry.getInstance().getEntries();

	         // we are wanting to build a cursor with results from our stringregistry
		 	 MatrixCursor cursor = new MatrixCursor(columns, 1);
			 int counter = 0;
			 for (String entry : entries) {
				 // here we do the filtering with a regular expression, where everything is "escaped", so not case sensitiv
				 if (Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(entry).find()) {
					 // filling the cursor with data for the searchview-suggestions
					 // Row ids count matches from 1. The intent data is the entry itself, since
					 // SearchActivity searches for the data string as it is.
					 cursor.addRow(new String[] { ++counter + "", entry, "EPG Result", entry});
				 } 
			 }

			 return cursor;	 
	      default:
	         throw new IllegalArgumentException("Unknown Uri: " + uri);
      }
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

}
