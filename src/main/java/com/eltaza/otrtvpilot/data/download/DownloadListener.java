/*
 * Receives cancel and queue-position notifications fired by a download task.
 */
package com.eltaza.otrtvpilot.data.download;

public interface DownloadListener {
	public void onCancelled();
	public void onQueuePositionChanged(int position);
}
