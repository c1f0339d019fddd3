/*
 * Extends an EPG program with the state of one download: progress, speed, completion, cancel flag,
 * saved file, hash, size, estimated finish, queue position and the URL to fetch. toJson and
 * fromJson layer these values over the parent's JSON object; userData, queuePosition and listeners
 * are not serialized. Progress comes in as hundredths of a percent, and estimateFinish turns the
 * derived percent, filesize and recent speed samples into a finish time. cancel and
 * updateQueuePosition notify every registered DownloadListener.
 */
package com.eltaza.otrtvpilot.data.download;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

import com.eltaza.otrtvpilot.data.epg.EpgProgram;

public class DownloadTask extends EpgProgram{
	
	private float progressPercent;
	
	/**
	 * Hundredths of a percent: setProgressLarge(4050) gives progressPercent 40.5.
	 */
	private int progressLarge;	// Prozent * 100
	
	private int downloadSpeed;
	
	private boolean downloadComplete;
	
	private boolean cancelDownload; //user can cancel
	
	private String savedTo; //file name mit dem das file gespeichert ist!

	private boolean queued=false; //wartet noch in der warteschlange?
	
	private Object userData=null;

	private String hash = null;
	private long filesize = 0;
	/**
	 * Wall-clock time in milliseconds computed by estimateFinish; it keeps its last value when no
	 * speed is known.
	 */
	private long timestampFinish = 0; //hochrechnung
	private int queuePosition; //position in queue
	private String url = null; // download URL of the chosen file, see commitSelection
	
	private List<DownloadListener> listeners;
	
	public DownloadTask() {
		super();
		this.progressPercent = 0;
		this.progressLarge = 0;
		this.downloadSpeed = 0;
		this.downloadComplete = false;
		this.cancelDownload = false;
		this.savedTo = null;
		this.queued = false;
		this.userData = null;
		this.hash = null;
		this.filesize = 0;
		this.timestampFinish = 0;
		// -1 means no queue position has been assigned yet.
		this.queuePosition = -1;
		this.listeners = new ArrayList<DownloadListener>();
	}
	
	@Override
	public String toJson() {
		// The parent's JSON is extended so both levels share one object; if parsing or a put
		// fails, the parent's JSON is returned without the download fields.
		String json = super.toJson();
		try {
			JSONObject jObj = new JSONObject(json);
			jObj.put("progressPercent", progressPercent);
			jObj.put("progressLarge", progressLarge);
			jObj.put("downloadSpeed", downloadSpeed);
			jObj.put("downloadComplete", downloadComplete);
			jObj.put("cancelDownload", cancelDownload);
			// org.json drops a key whose value is null, so a null savedTo, hash or url is absent
			// and fromJson then keeps the current value.
			jObj.put("savedTo", savedTo);
			jObj.put("queued", queued);			
			jObj.put("hash", hash);
			jObj.put("filesize", filesize);
			jObj.put("timestampFinish", timestampFinish);
			jObj.put("url", url);
			json = jObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	@Override
	public void fromJson(String json) {
		// The parent reads the program fields from the same string first; each download field is
		// read only when its key is present, and a JSONException stops reading at that field with
		// earlier ones already set.
		super.fromJson(json);
		try {
			JSONObject jObj = new JSONObject(json);
			if (jObj.has("progressPercent"))
				progressPercent = (float) jObj.getDouble("progressPercent");
			if (jObj.has("progressLarge"))
				progressLarge = jObj.getInt("progressLarge");
			if (jObj.has("downloadSpeed"))
				downloadSpeed = jObj.getInt("downloadSpeed");			
			if (jObj.has("downloadComplete"))
				downloadComplete = jObj.getBoolean("downloadComplete");
			if (jObj.has("cancelDownload"))
				cancelDownload = jObj.getBoolean("cancelDownload");
			if (jObj.has("savedTo"))
				savedTo = jObj.getString("savedTo");
			if (jObj.has("queued"))
				queued = jObj.getBoolean("queued");			
			if (jObj.has("hash"))
				hash = jObj.getString("hash");
			if (jObj.has("filesize"))
				filesize = jObj.getLong("filesize");
			if (jObj.has("timestampFinish"))
				timestampFinish = jObj.getLong("timestampFinish");
			if (jObj.has("url"))
				url = jObj.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
		
	public final long estimateFinish(Queue<Integer> speeds){
		// calcAverageSpeed drains its queue with poll, so it works on a copy and the caller's
		// samples stay intact.
		Queue<Integer> tempList = new LinkedList<Integer>(speeds);
		// Example: 40 percent done of 1,000,000 with an average speed of 5000 gives 600,000 / 5000
		// = 120, so the finish is now + 120,000 ms. An empty queue or all-zero samples make the
		// average 0; the previous estimate is then kept.
		int avgSpeed = calcAverageSpeed(tempList);
		if (avgSpeed == 0) return timestampFinish;
		// The remaining bytes are truncated to a long before the integer division, so partial
		// seconds are dropped.
		long remainingSeconds = (long) ((100.0f-progressPercent)/100.0f *(float)filesize) / avgSpeed; // verbleibende Bytes / Durchschnittsgeschwindigkeit
		timestampFinish = (System.currentTimeMillis()+(remainingSeconds*1000));	// in ms umrechnen
		return timestampFinish;
	}
	/**
	 * Sums the samples while emptying the queue and returns the truncated integer mean: 100, 200
	 * and 250 give 550 / 3 = 183; an empty queue gives 0.
	 */
	private int calcAverageSpeed(Queue<Integer> speeds){
		int avgSpeed = 0;
		Integer currDownloadSpeed = 0;
		// The size is read before polling, because the loop leaves the queue empty.
		int sampleCount = speeds.size();
		if(sampleCount > 0){
			while((currDownloadSpeed=speeds.poll()) != null) avgSpeed += currDownloadSpeed;
			avgSpeed /= sampleCount;
		}
		return avgSpeed;
	}
	
	/**
	 * At most one decimal, with the default locale's separator: 40.5 gives 40.5 and 7.0 gives 7.
	 */
	public final String formatProgress(){
		return new DecimalFormat("##.#").format(progressPercent);
	}
	
	/**
	 * Only progressPercent is cleared; progressLarge keeps its last value until setProgressLarge
	 * is called again.
	 */
	public final void resetProgress(){
		progressPercent = 0;
	}
	
	public final boolean isDownloadComplete() {
		return downloadComplete;
	}

	public final void markDownloadComplete() {
		downloadComplete = true;
	}
	
	public final String getSavedTo() {
		return savedTo;
	}

	public final void setSavedTo(String savedTo) {
		this.savedTo = savedTo;
	}
		
	public final boolean isCancelDownload() {
		return cancelDownload;
	}
	
	/**
	 * The flag is set before listeners run, so any of them querying isCancelDownload already sees
	 * true.
	 */
	public final void cancel(){
		cancelDownload = true;
		for(DownloadListener listener : listeners) listener.onCancelled();
	}

	public final boolean isQueued() {
		return queued;
	}

	public final void setQueued(boolean queued) {
		this.queued = queued;
	}
	
	public final Object getUserData() {
		return userData;
	}

	public final void setUserData(Object userData) {
		this.userData = userData;
	}

	public final int getProgressLarge() {
		return progressLarge;
	}
	
	/**
	 * Keeps the two progress fields in step: 2575 becomes 25.75 percent.
	 */
	public final void setProgressLarge(int progressLarge) {
		this.progressLarge = progressLarge;
		this.progressPercent = (this.progressLarge / 10000.0f) * 100;
	}
	
	public final int getDownloadSpeed() {
		return downloadSpeed;
	}
	
	public final void setDownloadSpeed(int downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}
	
	public final String getHash() {
		return hash;
	}
	
	public final void setHash(String hash) {
		this.hash = hash;
	}
	
	public final long getFilesize() {
		return filesize;
	}

	public final void setFilesize(long filesize) {
		this.filesize = filesize;
	}
	
	public final long getTimestampFinish() {
		return timestampFinish;
	}
	public final void setTimestampFinish(long timestampFinish) {
		this.timestampFinish = timestampFinish;
	}
	public final String getUrl() {
		return url;
	}
	/**
	 * Takes the method URL chosen in the cost dialog as the URL to download or home-load.
	 */
	public final void commitSelection() {
		// url becomes null when no method URL has been set on the parent.
		url = getMethodUrl();
	}
	public final int getQueuePosition() {
		return queuePosition;
	}
	public final void setQueuePosition(int queuePosition) {
		this.queuePosition = queuePosition;
	}
	public final void updateQueuePosition(int newQueuePosition) {
		queuePosition = newQueuePosition;
		for(DownloadListener listener : listeners) listener.onQueuePositionChanged(newQueuePosition);
	}
	/**
	 * contains uses equals, so an already registered listener is not added twice and is notified
	 * once per event.
	 */
	public final void addListener(DownloadListener listener){
		if(!listeners.contains(listener)) listeners.add(listener);
	}
}
