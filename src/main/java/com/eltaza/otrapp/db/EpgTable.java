package com.eltaza.otrapp.db;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.providers.EPGContentProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * Provides methods to retrieve EPG data from the local database
 * 
 * 
 */
public final class EpgTable extends DatabaseModel {
	
	public final String contentUri = "com.eltaza.otrapp.DB.EPGMODEL.URI";	
	
	/**
	 * The column order follows the CREATE TABLE statement in create.
	 */
	public static final String[] columns = {"_id", "epg_id", "begin", "end", "length", 
		                       				"channel", "title", "type", "description", 
		                       				"highlight", "weekday", "wdh", 
		                       				"programmings", "rating", "request_file", 
		                       				"download_link", "info_link", "program_link"};
	
	
	public EpgTable(SQLiteDatabase database) {
		super(database);
		this.uri = this.contentUri;
	}
	
	public static void create(SQLiteDatabase database) {
		
		AppUtils.logWithTag("OTRAPP.DB.CREATE", "Creating database 'otr_epg'");
		
		// UNIQUE(epg_id) ON CONFLICT REPLACE makes a re-import of the same epg_id replace the old
		// row instead of failing.
		database.execSQL("CREATE TABLE IF NOT EXISTS otr_epg(_id integer primary key autoincrement, epg_id integer not null, " +
				         "begin integer not null, end integer not null, length integer not null, channel text not null, " +
				         "title text not null, type text default 'n/a', description text default 'n/a', " +
				         "highlight integer default 0, weekday text default 'n/a', wdh integer default 0, " +
				         "programmings integer default 0, " +
				         "rating integer default 0, request_file text default 'n/a', " +
				         "download_link text default 'n/a', info_link text default 'n/a', " +
				         "program_link text default 'n/a', " +
				         "UNIQUE(epg_id) ON CONFLICT REPLACE" +
				         ");"
                        );
		
		// CREATE INDEX has no IF NOT EXISTS, so it throws when upgrade re-runs create on a
		// database that already has the indexes. Because all three share one try, a failure on the
		// first skips the other two.
		try {
			database.execSQL("CREATE INDEX otr_epg_epg_id_idx ON otr_epg (epg_id);");
			database.execSQL("CREATE INDEX otr_epg_begin_idx ON otr_epg (begin);");
			database.execSQL("CREATE INDEX otr_epg_end_idx ON otr_epg (end);");
		} catch (Exception e) {
			AppUtils.logWithCaller("INDEX SQL error");
		}
		
	}
	
	public static void upgrade(SQLiteDatabase database) {
		create(database);
	}
	
	
	/**
	 * Checks whether EPG data for the given channels exists at the given time and
	 * 24 hours later; channels missing either are imported in a background thread.
	 * 
	 * @param cxt Context of an activity which is aware of the database as much as the id
	 * @param importCb Callback notified when nothing needs to be imported, or handed to the import
	 * @param date The point in time to check
	 * @param channels The channels to cross-check
	 */
	public final void prefetch(Activity cxt, EpgImportCallback importCb, Calendar date, String... channels) {
		this.context = cxt;
		Date now = date.getTime();
				
		ArrayList<String> epgRequestChannels = new ArrayList<String>();
		
		for (String channel : channels) {
			try {
				Cursor cursor;
				boolean nowImported = false;
				int count;
		
				// EPG times are Unix seconds (millis / 1000). nextRange is 86400 seconds later,
				// e.g. 1000000 becomes 1086400.
				String nowRange = String.valueOf((now.getTime() / 1000));
				String nextRange = String.valueOf((now.getTime() / 1000) + 24*60*60);
		
				// A channel counts as imported at an instant if some programme spans it (begin <=
				// t <= end). Channel names are compared case-insensitively.
				cursor = cxt.getContentResolver().query(EPGContentProvider.contentUri, columns, "upper(channel) = upper(?) AND begin <= ? AND end >= ?", 
                                                        new String[]{channel, nowRange, nowRange}, 
                                                        null);
		        		
				count = cursor.getCount();
                if (count > 0) {
			        nowImported = true;
			        cursor.close();
                } else {
                	cursor.close();
                }
         
                cursor = cxt.getContentResolver().query(EPGContentProvider.contentUri, columns, "upper(channel) = upper(?) AND begin <= ? AND end >= ?", 
                                                        new String[]{channel, nextRange, nextRange}, 
                                                        null);
                boolean nextImported = false;
                count = cursor.getCount();
                       
                if (count > 0) {
			        nextImported = true;
			        cursor.close();
                } else {
                	cursor.close();
                }
        
                // Skip the channel if data for both points in time is already there
                if (nowImported && nextImported) {
			       continue;
                }
                
    			try {
    			    // Names are URL-encoded for the request. UTF-8 is a required Java charset, so
    			    // this catch does not run.
    			    epgRequestChannels.add(URLEncoder.encode(channel, "UTF-8"));
    			} catch (UnsupportedEncodingException e) {
    				continue;
    			}
			      
			} 
		
			catch (SQLiteException e) {
				// If we can't read the database, notify an Handler which
    		    // has an Looper attached which will pop up a Toast-message
    			Handler handler = new Handler(Looper.getMainLooper());
    			// The failing channel is not requested, and the loop goes on with the next
    			// channel.
    			handler.post(new EpgErrorToast(this, cxt, e));
			}
			
		}
		
   	   // Download the EPG for all channels in epgRequestChannels
       if (epgRequestChannels.size() != 0) {
            // Copy list to a standard Array of Strings
            String[] array = new String[epgRequestChannels.size()];
            for (int i = 0; i < array.length; i++) {
			    array[i] = epgRequestChannels.get(i);
            }
    
		    // The import runs on a new thread, so prefetch returns before it ends. In this branch
		    // importCb is handed to EpgImportTask and is not called here.
		    Thread t = new Thread(new EpgImportTask(this, cxt, now, array, importCb));
		    t.start();
        } else {
			// With nothing to fetch, the callback runs at once on the calling thread. A null
			// callback is allowed.
			if (importCb != null) importCb.onStart();
        }
	}
	
	/**
	 * Finds the TV-programmes for the given channel on the given day 
	 * @param cxt The context of an activity which is aware of the database as much as the id
	 * @param channelName Name of the channel to find programmes from
	 * @param date The date to find programmes from
	 * @return List of programmes
	 */
	public final ArrayList getProgrammes(Context cxt, String channelName, Calendar date) {
		this.context = cxt;
		
		ArrayList programmes = new ArrayList();
		
		// A copy, since the caller's Calendar is shared by the channel threads; the day starts at
		// 00:00 (clear(HOUR_OF_DAY) would keep AM_PM and start afternoon days at 12:00).
		date = (Calendar) date.clone();
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.clear(Calendar.MINUTE);
		date.clear(Calendar.SECOND);
		date.clear(Calendar.MILLISECOND);
		
		// The window is 27 hours from the day's start (97200 seconds), so programmes running into
		// the next early morning are included. Any programme overlapping the window matches,
		// sorted by begin.
		Cursor cursor = cxt.getContentResolver().query(EPGContentProvider.contentUri, 
				                                  columns, 
				                                  "upper(channel) = upper(?) AND end >= ? AND begin <= ?", 
				                                  
				                                  new String[]{channelName, 
				    													  String.valueOf(date.getTimeInMillis() / 1000), 
				    													  String.valueOf((date.getTimeInMillis() / 1000) + 27*60*60)
				    						                              },
				                                  
				    							  "begin ASC");
		
		if (cursor != null) {
			
			cursor.moveToFirst();
		    
			while ( cursor.isAfterLast() == false ) {
				
				// Rows for which EpgItem.fromCursor returns null are skipped.
				EpgItem item = EpgItem.fromCursor(cursor);
				
				if (item != null) {
					programmes.add(item);
				}
				
				cursor.moveToNext();
				
			}
		
		}
		
		cursor.close();
				
		return programmes;
	}

}
