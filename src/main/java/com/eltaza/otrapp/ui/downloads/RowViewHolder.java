/*
 * Caches one download row's views and fills them from a DownloadTask. updateStatus stores a status
 * suffix in the holder, and bind then shows the row as a centered header, a finished download
 * whose saved file is checked, or a running or paused download with progress and controls.
 */
package com.eltaza.otrapp.ui.downloads;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.FileChecksum;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.io.File;

public final class RowViewHolder {
	private ImageView startPauseButton = null;
	private ImageView cancelButton = null;
	private TextView titleView = null;
	private ProgressBar progressBar = null;
	private TextView stationView = null;
	private TextView timeView = null;
	private RelativeLayout container = null;
	/**
	 * Set by updateStatus and read by bind, so it carries over from the previous entry if
	 * updateStatus is skipped.
	 */
	private String statusText = "";
	int sizeMb = 0;

	RowViewHolder(View row)
	{
		this.startPauseButton =  (ImageView) row.findViewById(R.id.row_startpause);
		this.cancelButton = (ImageView) row.findViewById(R.id.row_cancel);
		this.titleView = (TextView) row.findViewById(R.id.row_item);
		this.progressBar = (ProgressBar) row.findViewById(R.id.row_progress);
		this.stationView = (TextView) row.findViewById(R.id.row_station);
		this.timeView = (TextView) row.findViewById(R.id.row_time);
		this.container = (RelativeLayout) row.findViewById(R.id.row_container);
	}

	public final void updateStatus(DownloadTask entry, Context context)
	{
		// add status info
		long diff = (entry.getTimestampFinish() - System.currentTimeMillis()) / 1000;
		String curStatus = (entry.isQueued()) ? context.getString(R.string.queued) : context.getString(R.string.downloading) + " " + entry.getDownloadSpeed() + "KB/s";
		// diff is seconds to the expected finish, truncated toward zero: 90,500 ms ahead gives
		// (90s), 500 ms past still gives (0s), and once negative the time is left out.
		String finTime = (diff >= 0) ? "(" + diff + "s)" : "";
		if (entry.getQueuePosition() == 3)  // paused
			this.statusText = "(PAUSED)";
		else
			this.statusText = "(" + curStatus + ") " + finTime;
	}

	final void bind(DownloadTask entry)
	{
		this.titleView.setText(entry.getTitle());
		// The cast applies before dividing, and the division truncates: 5,120 KB gives 5 MB, 1,023
		// KB gives 0.
		this.sizeMb = (int) entry.getFilesize() / 1024; // filesize is in KB
		if ( ! entry.isHeader()) {
			this.titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			String begin = DateFormat.format("yyyy-MM-dd kk:mm", entry.getBegin()).toString();
			String timeString = this.sizeMb + " MB\n" + begin;
			this.timeView.setText(timeString);
			if (entry.getStation() != null)
				this.stationView.setText(entry.getStation().getTitle());

			if (entry.isDownloadComplete()) {
				// download complete
				this.startPauseButton.setVisibility(View.GONE);
				// Starts true, so entries with an EPG id of -1 or below, and any check that
				// throws, still count as a good file.
				boolean fileOk = true;
				// compare file filesize with md5 hash, if it is an EPG entry
				if (entry.getEpgId() > -1) {
					try {
						File tmpFile = new File(entry.getSavedTo());
						// The file length rounded up to KB: 1,048,577 bytes gives 1025, so a
						// stored size of 1024, 1025 or 1026 passes without hashing.
						long correctKb = (long) Math.ceil((float)tmpFile.length() / 1024);
						if (entry.getFilesize() == correctKb || entry.getFilesize() == correctKb - 1 || entry.getFilesize() == correctKb + 1)
							fileOk = true;
						else {  // failed, check hash
							// compare stored hash with current file hash
							String hash = FileChecksum.md5OfFile(entry.getSavedTo());
							// Only a size mismatch costs a full MD5 read of the file, compared
							// with the hash stored on the entry.
							if (hash.equals(entry.getHash()))
								fileOk = true;
							else
								fileOk = false;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				this.cancelButton.setVisibility(View.INVISIBLE);
				this.progressBar.setVisibility(View.INVISIBLE);
				this.titleView.setBackgroundResource(0);
				if ( ! entry.isHeader()) {
					if (fileOk)
						this.container.setBackgroundResource(R.drawable.epg_bg_tiled);
					else
						this.container.setBackgroundResource(R.drawable.failed_bg_tiled);
				}
				else // header
					this.container.setBackgroundResource(0);
				// Appends to the title set at the start of bind, so rebinding never repeats lines:
				// the bad-download note if the check failed, then the saved file's name.
				String title = String.valueOf(this.titleView.getText());
				title += (fileOk) ? "" : "\n" + this.titleView.getContext().getString(R.string.bad_download);
				title += "\n" + new File(entry.getSavedTo()).getName();
				this.titleView.setText(title);
			}
			else {
				// not complete
				if (entry.getQueuePosition() == 1) {  // show (pause) action
					// Queue position 1 is running, so the button offers pause; any other position
					// shows play over the paused background.
					this.container.setBackgroundResource(0);
					this.startPauseButton.setImageResource(android.R.drawable.ic_media_pause);
				}
				else {  // show (play) action
					this.container.setBackgroundResource(R.drawable.paused_bg_tiled);
					this.startPauseButton.setImageResource(android.R.drawable.ic_media_play);
				}
				// Made visible again since a completed or header entry may have hidden these on a
				// recycled row.
				this.startPauseButton.setVisibility(View.VISIBLE);
				this.cancelButton.setVisibility(View.VISIBLE);
				this.progressBar.setVisibility(View.VISIBLE);
				this.titleView.setText(entry.getTitle() + " " + entry.formatProgress() + "% " + this.statusText);
			}
			this.progressBar.setProgress(entry.getProgressLarge());
		}
		else {
			this.titleView.setGravity(Gravity.CENTER);
			this.titleView.setBackgroundResource(R.drawable.headergrad);
			this.timeView.setText("");
			this.stationView.setText("");
			this.cancelButton.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);
		}
	}
}
