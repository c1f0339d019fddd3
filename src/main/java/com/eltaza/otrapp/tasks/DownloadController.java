/*
 * Holds the state of one file download and reacts to changes on its DownloadTask. The item's queue
 * position is the state. Position 1 starts a new worker thread running DownloadRunnable, position
 * 3 marks the row failed in the download table, and every change notifies the DownloadListener.
 * The connection, streams, byte counts, speed samples and the volatile cancelled flag are
 * package-visible and shared with the worker. startDownload first checks DownloadManager's
 * completed list and only shows a toast when a task with the same id is already there.
 */
package com.eltaza.otrapp.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.db.SharedDatabaseHelper;
import com.eltaza.otrapp.db.DownloadTable;
import com.eltaza.otrapp.db.ModelNotFoundException;
import com.eltaza.otrapp.services.DownloadListener;
import com.eltaza.otrapp.services.DownloadManager;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.Queue;

public final class DownloadController implements com.eltaza.otrtvpilot.data.download.DownloadListener
{
	/** application context for resources */
	Context context = null;
	/** data information to retrieve the file */
	private DownloadTask item = null;
	/** local file */
	File file = null;
	/** if downloading has been cancelled */
	volatile boolean cancelled = false;
	/** state of the task, represented by the Queue position */
	private int state = 1;
	
	/** ETag or Last-Modified of the file, so that only an unchanged file is resumed */
	String lastModified = null;
	/** worker thread */
	private Thread worker = null;
	/** download Connection */
	HttpURLConnection connection;
	/** download InputStream */
	InputStream stream;
	/** download OutputStream */
	ByteArrayOutputStream buffer;
	
	/** the latest speed samples, for estimating the finish time */
	Queue speeds = new LinkedList();
	/** total size of the file to be downloaded */
	long bytesTotal;
	/** amount of data already downloaded */
	long bytesDownloaded;
	/** status information about the download */
	public int progress = 0;
	public String message = null;
	/** for posting to the main thread */
	Handler mainHandler = new Handler(Looper.getMainLooper());
	/** callback listener for progress changes */
	DownloadListener callback = null;
	/** folder the file is saved in */
	File folder = null;
	
	/** Default constructor only needs Context */
	public DownloadController(Context c) { context = c; }
	
	/** constructor with DownloadTask and DownloadListener callback */
	public DownloadController(Context c, DownloadTask t, DownloadListener d)
	{
		context = c;
		// Registering before startDownload means later queue-position changes and cancellation of
		// the task reach this controller.
		t.addListener(this);
		startDownload(t, d);
	}
	
	/** queue position of the item has changed */
	@Override public final void onQueuePositionChanged(int p)
	{
		// Stored directly rather than through setState, so the position is not written back to the
		// item.
		state = p;
		
		// mark as pending in the database and start the download again
		if(state == 1) {
			try {
				((DownloadTable)SharedDatabaseHelper.getInstance(context).getModel(DownloadTable.contentUriName)).markPending(this);
			}
			catch(ModelNotFoundException e) { e.printStackTrace(); }
			startDownload(item, callback);
		}
		
		// mark as failed in the database
		else if(state==3) {
			try {
				((DownloadTable)SharedDatabaseHelper.getInstance(context).getModel(DownloadTable.contentUriName)).markFailed(this);
			}
			catch(ModelNotFoundException e) { e.printStackTrace(); }
		}
		if(callback!=null)
			callback.onStateChanged();
	}
	
	/** mark this controller cancelled */
	@Override public final void onCancelled()
	{
		// In state 1 only the volatile flag is set, for the worker to read. In any other state the
		// partial file is deleted here, and the callback is told the task finished and then that
		// it was cancelled, in that order, so a callback must be set.
		if(state==1)
		 cancelled = true;
		else{
			// a paused download has no worker to delete its partial file
			if(file!=null) file.delete();
			callback.onTaskFinished(this);
			callback.onTaskCancelled(this);
		}
	}
	
	private void startDownload(DownloadTask t, DownloadListener d)
	{
		boolean completed = false;
		// Tasks are matched by id. A match stops the search and shows a toast, and callback, item
		// and state keep their old values.
		for(Object c : DownloadManager.getCompleted())	
		{
			if(((DownloadTask)c).getId()==t.getId()){
				Toast.makeText(context, R.string.download_exists, Toast.LENGTH_SHORT).show();
				completed = true;
				break;
			}
		}
		
		if(completed==false)
		{
		    this.callback = d;
		    this.item = t;
			// setState also writes position 1 into the item before the listener is notified and
			// the worker starts.
			setState(1);
			this.callback.onStateChanged(); // notify the listener
		
			worker = new Thread(new DownloadRunnable(this, t));
			worker.start();
		}
	}
	
	/** set the DownloadTask from its JSON */ 
	public final void setItemJson(String s) {
		item = new DownloadTask();
		item.fromJson(s);
		item.addListener(this);
	}
	
	/** set File */
	public final void setFile(File f) { file=f; }
	public final File getFile() { return file; }
	
	/** set callback */
	public final void setCallback(DownloadListener callback) {
		this.callback = callback;
	}
	/** retrieve DownloadTask instance */
	public final DownloadTask getItem() { return item; }
	
	/** cancel the task completely */
	public final void cancel() {
		// Only sets the flag; unlike onCancelled, it neither deletes the file nor notifies the
		// callback.
		cancelled = true;
	}
	
	/** get state of this controller instance */
	public final int getState() { return state; }
	public final void setState(int p) {
		state = p;
		if(item!=null)
		item.setQueuePosition(p);
	}
	
	/** get/set the ETag or Last-Modified of the file */
	public final String getLastModified() { return lastModified; }
	public final void setLastModified(String s) { lastModified=s; }
	
}
