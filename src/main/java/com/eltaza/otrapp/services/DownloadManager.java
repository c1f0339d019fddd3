/*
 * Keeps two process-wide lists: tasks holds DownloadController objects for unfinished downloads,
 * and completed holds DownloadTask records for finished files. refresh rebuilds completed from the
 * database and, when the stored choice is ALL_FILES, from video or key files in the download
 * folder. It then merges unfinished database rows into tasks and drops entries whose file is gone.
 * enqueue starts new controllers that all report to one NotifyingDownloadListener, which updates
 * these lists and forwards each event to the adapters registered through setListener.
 */
package com.eltaza.otrapp.services;

import android.content.Context;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.db.SharedDatabaseHelper;
import com.eltaza.otrapp.db.DownloadTable;
import com.eltaza.otrapp.db.ModelNotFoundException;
import com.eltaza.otrapp.providers.DownloadChoiceActionProvider;
import com.eltaza.otrapp.providers.FileChoice;
import com.eltaza.otrapp.tasks.DownloadController;
import com.eltaza.otrtvpilot.data.Station;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Comparator;

public final class DownloadManager {
	public static ArrayList tasks = new ArrayList();
	/**
	 * Holds DownloadTask records, including extra entries for the decoded copies of key files and,
	 * with ALL_FILES, for unknown files found in the folder.
	 */
	public static ArrayList completed = new ArrayList();
	
	static DownloadManager instance = null;

	ArrayList listeners = new ArrayList();
	Context context = null;
	DownloadListenerAdapter notifier = new NotifyingDownloadListener(this);
	Object lock = new Object();
	Comparator recordingComparator = new FileModifiedComparator(this);

    /**
     * The context is stored only on the first call. Every call, including later ones, still runs a
     * full refresh, which reads the database and may list the folder.
     */
    public static DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager();
			instance.context = context;
		}

		instance.refresh();

		return instance;
    }


    /** Refresh downloads from DB and, if chosen, from the download-directory */
	public final void refresh() {
		DownloadTask task;
		boolean found;

		// completed is rebuilt from scratch on each refresh, while tasks below is only merged
		// into.
		completed.clear();
		try {
			DownloadTable table = (DownloadTable)SharedDatabaseHelper.getInstance(context).getModel(DownloadTable.contentUriName);
			ArrayList removed = new ArrayList();
			for (DownloadTask download : (ArrayList<DownloadTask>) table.getFinished(context)) {
				found = false;
				for (DownloadTask d : (ArrayList<DownloadTask>) completed) {
					if (d.getId() == download.getId()) {
						found = true;
					}
				}
				
				if (!found) {
					completed.add(download);
					
					/* Check if file is otrkey-file. If its an key, add additional entry for the decoded file. */
					File recording = new File(download.getSavedTo());
					if (AppUtils.isOtrKeyFile(recording)) {
						DownloadTask d = new DownloadTask();
						d.fromJson(download.toJson());
						// The copy comes from a JSON round trip and gets the saved path minus its
						// last seven characters, plus a title with the decoded suffix.
						d.setSavedTo(download.getSavedTo().substring(0, download.getSavedTo().length() - 7));
						d.setTitle(d.getTitle() + " - (" + context.getString(R.string.decoded) + ")");
						completed.add(d);
					}
				}
			}
			// Any entry whose file is absent is dropped, and this includes the decoded copies, so
			// a decoded copy shows only once its file exists.
			for (DownloadTask download : (ArrayList<DownloadTask>) completed) {
				if (!new File(download.getSavedTo()).exists()) {
					removed.add(download);
				}
			}
			completed.removeAll(removed);
		} catch (ModelNotFoundException exception) {
			exception.printStackTrace();
		}

		FileChoice choice = DownloadChoiceActionProvider.loadChoice(context);
		if (choice == FileChoice.ALL_FILES) {
			// Check for any unknown file in download-directory
			UserSettings settings;
			File mediaFolder;
			settings = UserSettings.load(context);
			// The same folder DownloadRunnable saves to.
			mediaFolder = new File(context.getSharedPreferences("com.eltaza.otr.global", Context.MODE_PRIVATE)
					.getString("storage.location", settings.getDownloadFolder()), "DVBRecordFiles");
			// listFiles gives null for a folder that is missing or cannot be listed.
			File[] recordings = mediaFolder.listFiles();
			if (recordings != null) {
				for (File recording : recordings) {
					if (recording.isDirectory() || recording.isHidden()) {
						continue;
					}
					
					// A file whose URL or content type cannot be read is skipped without any log.
					try {
						URL url = recording.toURI().toURL();
						URLConnection connection = url.openConnection();
						String mime = connection.getContentType();

						// Only video-files and otrkey-files are listed
						if (mime.startsWith("video") || AppUtils.isOtrKeyFile(recording)) {
							// Files are matched by absolute path, so a file already listed from
							// the database or as a decoded copy is not added twice.
							found = false;
							for (DownloadTask listed : (ArrayList<DownloadTask>) completed) {
								if (listed.getSavedTo().equals(recording.getAbsolutePath())) {
									found = true;
									break;
								}
							}
							
							if (found) {
								// Do nothing, if the File is known
							} else {
								// Unknown files get a placeholder station and title, a size in
								// kilobytes and their modification time as begin; for example, a
								// file of 2,097,152 bytes gets filesize 2048.
								task = new DownloadTask();
								task.setSavedTo(recording.getAbsolutePath());
								Station station = new Station();
								station.setTitle("n/a");
								task.setUserData(station);
								task.setTitle(context.getString(R.string.unknown_file));
								task.setFilesize(recording.length() / 1024);
								task.markDownloadComplete();
								task.setFilename(recording.getName());
								task.setBegin(recording.lastModified());
								completed.add(task);
							}
						}
					} catch (MalformedURLException exception) {	
					} catch (IOException exception) {
					}
				}
			}
		}
		

		DownloadController controller;
		try {
			DownloadTable table = (DownloadTable)SharedDatabaseHelper.getInstance(context).getModel(DownloadTable.contentUriName);
			ArrayList removed = new ArrayList();
			// Unfinished rows whose item id is not yet in tasks are added, while controllers
			// already present keep their own state.
			for (DownloadController download : (ArrayList<DownloadController>) table.getActive(context)) {
				found = false;
				for (DownloadController listed : (ArrayList<DownloadController>) tasks) {
					if (listed.getItem().getId() == download.getItem().getId()) {
						found = true;
					}
				}
				if (!found) {
					// A stored row that no worker of this process runs is shown paused, to be resumed.
					download.setState(3);
					tasks.add(download);
				}
			}
			for (Object entry : tasks) {
				controller = (DownloadController) entry;
				// Paused downloads without a file on disk leave tasks; a running one may not have
				// created its file yet.
				if (controller.getFile() == null || !controller.getFile().exists()) {
					if (controller.getState() != 1) removed.add(entry);
				} else {
					controller.setCallback(instance.notifier);
					
					// Progress is the file length divided by the expected size in bytes, since
					// filesize is in kilobytes, scaled to 0 to 10000. For example, 512000 bytes of
					// a 1000 KB item gives 0.5, so 5000. A filesize of 0 gives an infinite
					// quotient, which the int cast turns into Integer.MAX_VALUE.
					int p = (int)(((float)controller.getFile().length() / (controller.getItem().getFilesize() * 1024l)) * 10000.0f);
					controller.getItem().setProgressLarge(p);
				}

			}
			tasks.removeAll(removed);
		} catch (ModelNotFoundException exception) {
			exception.printStackTrace();
		}		
	}

	/**
	 * Each task gets its own controller. Listeners then hear its position as the list size right
	 * after the add, so the first task in an empty list reports 1.
	 */
	public final void enqueue(Context context, DownloadTask... downloads) {
		for (DownloadTask d : downloads) {
			DownloadController controller;
			// The constructor starts the worker; its end waits for the task to be listed here.
			synchronized (tasks) {
				controller = new DownloadController(context, d, notifier);
				tasks.add(controller);
			}
			if (notifier != null) {
				notifier.onTaskPositioned(controller, tasks.size());
			}
		}
	}

	/**
	 * Returns the live static list, so callers see later changes made by refresh and the notifier.
	 */
	public static ArrayList getCompleted() {
		return completed;
	}

	/**
	 * Builds a new list holding each controller's DownloadTask, in queue order.
	 */
	public static ArrayList getTasks() {
		ArrayList result = new ArrayList();
		for (Object task : tasks) {
			result.add(((DownloadController)task).getItem());
		}

		return result;
	}

	/**
	 * Matches by slot only and returns the first registered adapter with that slot, or null.
	 */
	private DownloadListenerAdapter findListener(DownloadListenerAdapter listener) {
		synchronized (lock) {
			for (Object o : listeners) {
				if (((DownloadListenerAdapter)o).slot == listener.slot) {
					return (DownloadListenerAdapter)o;
				}
			}
		}
		
		return null;
	}

	/**
	 * Replaces any adapter that has the same slot with the given one, which then goes to the end
	 * of the list, so each slot holds at most one listener.
	 */
	public final void setListener(DownloadListenerAdapter listener) {
		synchronized (lock) {
			DownloadListenerAdapter adapter = findListener(listener);
			if (adapter != null) {
				listeners.remove(adapter);
			}
		}
		
		synchronized (lock) {
			DownloadListenerAdapter adapter = findListener(listener);
			if (adapter == null) {
				listeners.add(listener);
			}
		}

	}
}
