package com.eltaza.otrapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.providers.DownloadContentProvider;
import com.eltaza.otrapp.tasks.DownloadController;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * This holds methods to manipulate the application database
 * 
 * 
 */
public final class DownloadTable extends DatabaseModel {
	
	public static String contentUriName = "com.eltaza.otrapp.DB.DOWNLOADMODEL.URI";

	public static String tableName = "otr_downloads";
	public static String idColumn = "_id";
	public static String jsonColumn = "json";
	public static String statusColumn = "status";
	public static String pathColumn = "path";
	public static String lastModifiedColumn = "last_modified";
	
	/**
	 * Order matters: the cursor readers below read columns by index (1 json, 2 status, 3 path, 4
	 * last_modified).
	 */
	public static String[] columns = {DownloadTable.idColumn, DownloadTable.jsonColumn, DownloadTable.statusColumn,
		                              DownloadTable.pathColumn, DownloadTable.lastModifiedColumn};
	
	
	/**
	 * IF NOT EXISTS lets upgrade call create on an existing database without an error.
	 */
	private static String createSql = "CREATE TABLE IF NOT EXISTS " + DownloadTable.tableName + 
											 "(" +
											 DownloadTable.idColumn + " integer primary key autoincrement, " +
											 DownloadTable.jsonColumn + " text not null, " +
											 DownloadTable.statusColumn + " integer not null, " +
											 DownloadTable.pathColumn + " text not null, " +
			                                 DownloadTable.lastModifiedColumn +" text not null" +
											 ");";
	
	public String contentUri = DownloadTable.contentUriName;

	public DownloadTable(SQLiteDatabase database) {
		super(database);
		this.uri = this.contentUri;
	}
	
	/**
	 * Creates the "downloads"-table<br> 
	 * If the table already exists it will not be created
	 * @param database The database to create the table in 
	 */
	public static void create(SQLiteDatabase database) {
		
		AppUtils.logWithTag("OTRAPP.DB.CREATE", "Creating database '" + DownloadTable.tableName + "'");
		database.execSQL(createSql);
		
	}
	
	/**
	 * Upgrades the table by creating it if it does not exist yet
	 * @param database
	 */
	public static void upgrade(SQLiteDatabase database) {
		create(database);
	}

	/**
	 * Adds a download to the database, but only if no entry with the same file path exists
	 * @param cxt A context of an activity which is aware of the content as much as the id
	 * @param download The download to add
	 * @return The row id of the INSERTed row or -1
	 */
	public final long addIfAbsent(Context cxt, DownloadController download) {
		// Stores the context on the model; the resolver query below uses it.
		this.context = cxt;
		
		boolean available = false;
		
		// Duplicates are detected by absolute file path, the same key used by all mark and remove
		// methods.
		Cursor cursor = this.context.getContentResolver().query(DownloadContentProvider.contentUri, 
												   DownloadTable.columns,
												   DownloadTable.pathColumn + " = ?", 
												   new String[]{download.getFile().getAbsolutePath()},
												   null);

		if (cursor.getCount() > 0) {
			available = true;
			cursor.close();
		}
		else {
			cursor.close();
		} 
 
		if (available) {
			// Returns -1 for an existing path, the same value SQLiteDatabase.insert returns on
			// error.
			return -1;
		}
		
		ContentValues row = new ContentValues();
		row.put(DownloadTable.jsonColumn, download.getItem().toJson());
		// Status codes in this table: 1 pending, 2 finished, 3 failed. New rows start as pending.
		row.put(DownloadTable.statusColumn, 1);
		row.put(DownloadTable.pathColumn, download.getFile().getAbsolutePath());
		// The column is NOT NULL: a server without ETag or Last-Modified gives "".
		row.put(DownloadTable.lastModifiedColumn, download.getLastModified() == null ? "" : download.getLastModified());
		
		// The lookup above goes through DownloadContentProvider, while the insert writes to the
		// database directly.
		return this.database.insert(DownloadTable.tableName, null, row);
	}
	
	/**
	 * Returns a list of {@link DownloadTask}s which are already finished (status 2)
	 * @param cxt A context of an activity which is aware of the content as much as the id
	 * @return List of finished {@link DownloadTask}s
	 */
	public final ArrayList getFinished(Context cxt) {
		this.context = cxt;
		
		ArrayList complete = new ArrayList();
		
		
		Cursor cursor = this.context.getContentResolver().query(DownloadContentProvider.contentUri, 
				   												DownloadTable.columns,
				   												DownloadTable.statusColumn + " IN (?)", 
				   												new String[]{"2"},
				   												null);
		// A null cursor from the resolver yields an empty list.
		if (cursor == null) { return complete; }
		
		// On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
		// runs.
		cursor.moveToFirst();
		while ( cursor.isAfterLast() == false ) {
			DownloadTask downloadTask = new DownloadTask();
			// Column indexes follow the columns array: 1 json, 2 status, 3 path.
			downloadTask.fromJson(cursor.getString(1));
			downloadTask.updateQueuePosition(cursor.getInt(2));
			downloadTask.setSavedTo(cursor.getString(3));
			downloadTask.markDownloadComplete();
			
			complete.add(downloadTask);
			
			cursor.moveToNext();
		}
		
		cursor.close();
	
		return complete;
	}
	
	/**
	 * Returns a list of {@link DownloadController}s with status 1 or 3
	 * @param cxt A context of an activity which is aware of the content as much as the id
	 * @return List of unfinished {@link DownloadController}s from the database
	 */
	public final ArrayList getActive(Context cxt) {
		this.context = cxt;
		
		ArrayList active = new ArrayList();
				
		Cursor cursor = this.context.getContentResolver().query(DownloadContentProvider.contentUri, 
					   											DownloadTable.columns,
					   											DownloadTable.statusColumn + " IN (?, ?)", 
					   											new String[]{"1", "3"},
					   											null);
		// A null cursor from the resolver yields an empty list.
		if (cursor == null) { return active; }
		
		cursor.moveToFirst();
		while ( cursor.isAfterLast() == false ) {
			// Each row gets a new DownloadController bound to the stored context.
			DownloadController download = new DownloadController(this.context);
			// Column indexes follow the columns array: 1 json, 2 status, 3 path, 4 last_modified.
			download.setItemJson(cursor.getString(1));
			download.setState(cursor.getInt(2));
			download.setFile(new File(cursor.getString(3)));
			download.setLastModified(cursor.getString(4));
			
			active.add(download);
			
			cursor.moveToNext();
		}
		
		cursor.close();
	
		return active;
	}
	
	/**
	 * Marks the given {@link DownloadController} as finished (status 2)
	 * @param download {@link DownloadController} to finish
	 * @return Affected rows
	 */
	public final int markFinished(DownloadController download) {
		ContentValues row = new ContentValues();
		row.put(DownloadTable.statusColumn, 2);
		
		// Matches by absolute path, so every row with that path is updated. Returns 0 if none
		// matched.
		return this.database.update(DownloadTable.tableName, 
				      				row,  
				      				DownloadTable.pathColumn + " = ?",
				      				new String[] {download.getFile().getAbsolutePath()});
	}
	
	/**
	 * Marks the given {@link DownloadController} as failed (status 3)
	 * @param download {@link DownloadController} to fail
	 * @return Affected rows
	 */
	public final int markFailed(DownloadController download) {
		ContentValues row = new ContentValues();
		row.put(DownloadTable.statusColumn, 3);
		
		// Matches by absolute path. Returns 0 if no row has that path.
		return this.database.update(DownloadTable.tableName, 
							  row,  
							  DownloadTable.pathColumn + " = ?",
							  new String[] {download.getFile().getAbsolutePath()});
	}
	
	/**
	 * Marks the given {@link DownloadController} as pending (status 1)
	 * @param download {@link DownloadController} to update
	 * @return Affected rows
	 */
	public final int markPending(DownloadController download) {

		ContentValues row = new ContentValues();
		row.put(DownloadTable.statusColumn, 1);
		
		// Matches by absolute path. Returns 0 if no row has that path.
		return this.database.update(DownloadTable.tableName, 
				      				row,  
				      				DownloadTable.pathColumn + " = ?",
				      				new String[] {download.getFile().getAbsolutePath()});
	}
	
	/**
	 * Removes the given {@link DownloadController} from the database and cancels it
	 * @param download {@link DownloadController} to remove and cancel
	 */
	public final void remove(DownloadController download) {
		// cancel the download
		download.cancel();
		
		// and remove it from the database
		this.database.delete(DownloadTable.tableName, 
				             DownloadTable.pathColumn + " = ?", 
				             new String[]{download.getFile().getAbsolutePath()});
	}
	
	/**
	 * 
	 * Removes a download entry by its local File
	 * 
	 * @param file The {@link File} of the download to look up
	 */
	public final void removeByFile(File file) {
		// Only deletes the row. Unlike remove, it does not cancel a running download.
		this.database.delete(DownloadTable.tableName, 
	             DownloadTable.pathColumn + " = ?", 
	             new String[]{file.getAbsolutePath()});
	}
		
}
